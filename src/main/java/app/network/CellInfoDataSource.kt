/*
 * Turns cell-info changes from the telephony provider into trigger firings. At construction it
 * adds a listener to the provider's subscription info, and each change callback calls fire() for
 * the cell trigger and its five cell-technology reasons.
 */
package app.network

import android.telephony.CellInfo
import cellinfo.CellInfoProvider
import cellinfo.CellInfoRepository
import app.trigger.NetworkEvent
import app.trigger.TriggerDataSource
import app.trigger.TriggerType

class CellInfoDataSource(val telephony: CellInfoProvider) : TriggerDataSource() {

    override val trigger = TriggerType.CELL_TRIGGER

    override val reasons = listOf(
        NetworkEvent.GSM_CELL, NetworkEvent.LTE_CELL, NetworkEvent.NR_CELL,
        NetworkEvent.CDMA_CELL, NetworkEvent.WCDMA_CELL
    )

    init {
        val cellsInfoChangedListener = object : CellInfoRepository.CellInfoListener {
            // The reported list is never inspected, so even a null list fires.
            override fun onCellsInfoChanged(cellsInfo: List<CellInfo>?) {
                fire()
            }
        }
        // When the provider has no subscription info, the listener is never added and this source
        // never fires.
        val subscriptionInfo = telephony.subscriptionInfo
        if (subscriptionInfo != null) {
            // Register the listener only once
            synchronized(subscriptionInfo.listenerLock) {
                // The check and the add run under the same lock, so a concurrent registration
                // cannot slip between them.
                if (!subscriptionInfo.cellsInfoChangedListeners.contains(cellsInfoChangedListener)) {
                    subscriptionInfo.cellsInfoChangedListeners.add(cellsInfoChangedListener)
                }
            }
        }
    }
}
