/*
 * Base class for a use case that binds to a service. Subclasses supply bind, the connection and
 * the result type, and release unbinds only while bound is true.
 */
package app.usecase

import android.app.Application
import android.content.Context
import app.job.JobType

abstract class BaseUseCase<T>(context: Application) {
    abstract fun bind()
    abstract val connection: JobResultConnection
    abstract val resultType: JobType

    val context: Context = context
    var service: T? = null
    var listener: ConnectionListener? = null

    /**
     * Set by the connection once the service connects. release clears it before unbinding, so a
     * repeated release call does nothing.
     */
    var bound = false

    open fun release() {
        if (bound) {
            bound = false
            context.unbindService(connection)
        }
    }

    interface ConnectionListener {
        fun onConnected()
    }
}
