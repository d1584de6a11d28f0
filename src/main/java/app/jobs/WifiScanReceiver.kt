package app.jobs

import android.content.IntentFilter
import android.net.wifi.WifiManager

/** Receives the end of a Wi-Fi scan. */
class WifiScanReceiver : ForwardingReceiver() {
    override fun intentFilter(): IntentFilter =
        IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
}
