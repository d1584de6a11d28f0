package app.jobs

import android.content.Intent
import android.content.IntentFilter

/** Receives the screen turning on and off. */
class ScreenStateReceiver : ForwardingReceiver() {
    override fun intentFilter(): IntentFilter =
        IntentFilter(Intent.ACTION_SCREEN_ON).apply { addAction(Intent.ACTION_SCREEN_OFF) }
}
