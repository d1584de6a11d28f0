// Stand-in for the obfuscated Play-services measurement callable n (library internal, not served
// by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

import app.transport.SecretsCryptor

/** Something the rule engine can call with arguments in an execution context. */
interface n {
    fun c(context: SecretsCryptor, args: List<o_2?>): o_2
}
