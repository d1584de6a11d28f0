/*
 * Checks whether the device reports a cell of the radio type a task asks for. It reads the cell
 * list from the data source's telephony on every call. Each type pairs a cell-info class with a
 * capability check on deviceSdk, and NR can also be narrowed to an NR-ARFCN range.
 */
package app.trigger

import android.telephony.CellIdentityNr
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import app.network.CellInfoDataSource
import app.tasks.Task
import trigger.Trigger

internal class CellTrigger(
    private val cellTriggerType: CellTriggerType,
    private val dataSource: CellInfoDataSource
) : Trigger(dataSource) {

    private val event: NetworkEvent = cellTriggerType.event


    override fun getEvent(): NetworkEvent {
        return event
    }

    override fun matches(task: Task): Boolean {

        // A type matches when at least one reported cell is of that radio type and the SDK check
        // passes. A null telephony or an empty cell list never matches.
        val isMatch = when (cellTriggerType) {
            CellTriggerType.Nr -> {
                val telephony = dataSource.telephony
                telephony != null && telephony.getAllCellInfo().any { info ->
                    if (!telephony.deviceSdk.canReadNrCellInfo() || info !is CellInfoNr) {
                        false
                    } else {
                        val nrArfcnRange = telephony.nrArfcnRange
                        // Both bounds at zero means no NR-ARFCN filter
                        if (nrArfcnRange.start != 0L || nrArfcnRange.end != 0L) {
                            val nrarfcn = (info.cellIdentity as CellIdentityNr).nrarfcn.toLong()
                            // The bounds are inclusive. With a range of 600000 to 700000, a cell
                            // at 630000 matches and one at 720000 does not.
                            nrArfcnRange.start <= nrarfcn && nrarfcn <= nrArfcnRange.end
                        } else {
                            true
                        }
                    }
                }
            }
            CellTriggerType.Lte -> {
                val telephony = dataSource.telephony
                // A single LTE cell anywhere in the list is enough, whether or not it is the
                // serving cell.
                telephony != null && telephony.getAllCellInfo().any { info ->
                    telephony.deviceSdk.canReadCellInfo() && info is CellInfoLte
                }
            }
            CellTriggerType.Gsm -> {
                val telephony = dataSource.telephony
                telephony != null && telephony.getAllCellInfo().any { info ->
                    telephony.deviceSdk.canReadCellInfo() && info is CellInfoGsm
                }
            }
            CellTriggerType.Cdma -> {
                val telephony = dataSource.telephony
                telephony != null && telephony.getAllCellInfo().any { info ->
                    telephony.deviceSdk.canReadCellInfo() && info is CellInfoCdma
                }
            }
            CellTriggerType.Wcdma -> {
                val telephony = dataSource.telephony
                // WCDMA has its own capability check, canReadWcdmaCellInfo. LTE, GSM and CDMA
                // share canReadCellInfo.
                telephony != null && telephony.getAllCellInfo().any { info ->
                    telephony.deviceSdk.canReadWcdmaCellInfo() && info is CellInfoWcdma
                }
            }
        }

        return isMatch
    }


}
