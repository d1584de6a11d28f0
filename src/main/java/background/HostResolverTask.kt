package background

import android.net.Uri
import android.os.AsyncTask
import app.net.HostInfoListener
import java.net.InetAddress

/**
 * Resolves the host of the URL it is executed with, off the calling thread, and tells [listener]
 * the address, the host name and its canonical name, or that it failed.
 */
@Suppress("DEPRECATION")
class HostResolverTask(private val listener: HostInfoListener) : AsyncTask<String, Void, Void>() {

    @Deprecated("AsyncTask")
    override fun doInBackground(vararg urls: String?): Void? {
        val host = urls.firstOrNull()?.let { Uri.parse(it).host }
        if (host.isNullOrEmpty()) {
            listener.onFailed()
            return null
        }
        try {
            val address = InetAddress.getByName(host)
            listener.onResolved(address.hostAddress ?: "", host, address.canonicalHostName)
        } catch (e: Exception) {
            listener.onFailed()
        }
        return null
    }
}
