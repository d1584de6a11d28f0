package app.usecase

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.IBinder
import android.os.RemoteException
import app.command.base.JobResultTest

class JobResultConnection(val owner: JobResultUseCase) : ServiceConnection {

    /**
     * Setting bound here is what lets release() unbind later.
     */
    override fun onServiceConnected(className: ComponentName, service: IBinder) {
        owner.bound = true
        // Use the local binder directly in the same process, otherwise wrap it in a proxy
        val localInterface = service.queryLocalInterface("com.raltatia.sdk.data.task.JobResultTestIBinder")
        owner.jobResultService = if (localInterface is JobResultTest) localInterface else JobResultTest.Stub.Proxy(service)

        // A RemoteException is swallowed, so onConnected is skipped but jobResultService stays set.
        try {
            owner.jobResultService?.registerListener(owner.callback)
            owner.listener?.onConnected()
        } catch (e: RemoteException) {
        }
    }

    /**
     * A DeadObjectException from the gone service is ignored, so the state is always cleared.
     */
    override fun onServiceDisconnected(className: ComponentName) {
        try {
            owner.jobResultService?.unregisterListener(owner.callback)
        } catch (e: DeadObjectException) {
        }

        owner.jobResultService = null
        owner.bound = false
    }
}
