/*
 * Gets a fresh cell list by asking the TelephonyManager for an update and blocking the calling
 * thread until the callback delivers it or the wait ends. The callback writes into a holder shared
 * with fetchCellInfo and then releases a one-count latch.
 */
package cellinfo

import android.annotation.SuppressLint
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import app.permission.PermissionChecker

class ExecutorCellInfoSource(
    private val permissionChecker: PermissionChecker,
    private val executor: Executor
) : CellInfoSource {

    // Requests a fresh cell info update and waits up to 2 seconds for the callback.
    @SuppressLint("MissingPermission")
    override fun fetchCellInfo(targetTelephonyManager: TelephonyManager?): List<CellInfo>? {
        if (permissionChecker.hasFineLocation() != true) return emptyList()

        // Starts as an empty list, so a timeout or a null TelephonyManager returns empty. With a
        // null manager nothing is requested, and the await still waits the full time.
        val cellsInfo = Ref.ObjectRef<List<CellInfo>>()
        cellsInfo.element = emptyList()

        try {
            val countDownLatch = CountDownLatch(1)
            targetTelephonyManager?.requestCellInfoUpdate(
                executor,
                LatchCellInfoCallback(ref = cellsInfo, latch = countDownLatch)
            )
            countDownLatch.await(2, TimeUnit.SECONDS)
        } catch (ex: InterruptedException) {
            // The caller still gets the empty list, and the interrupt stays visible to it.
            Thread.currentThread().interrupt()
        } catch (ex: NullPointerException) {
            // ignored
        }

        return cellsInfo.element
    }

    class LatchCellInfoCallback(
        private val ref: Ref.ObjectRef<List<CellInfo>>,
        private val latch: CountDownLatch
    ) : TelephonyManager.CellInfoCallback() {

        override fun onCellInfo(cellsInfo: List<CellInfo>) {
            // Writes before counting down, so the waiting thread sees the list once await returns.
            ref.element = cellsInfo
            latch.countDown()
        }
    }

}
