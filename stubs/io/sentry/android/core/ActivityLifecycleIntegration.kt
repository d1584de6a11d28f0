// Stand-in for sentry-android's ActivityLifecycleIntegration (not served here), only its R8-named h:
// binds an activity's transaction to the scope when the scope holds none.
package io.sentry.android.core

import io.sentry.ITransaction
import io.sentry.Scope

class ActivityLifecycleIntegration {
    companion object {
        @JvmStatic
        fun h(integration: ActivityLifecycleIntegration, scope: Scope, transaction: ITransaction, current: ITransaction?) {
            if (current == null) scope.setTransaction(transaction)
        }
    }
}
