/*
 * Serves the device's cell list from a time-limited cache and queries the TelephonyManager only
 * when the cache was never filled or has gone stale. queryCellInfo reads allCellInfo under a
 * location-permission check. On SDK 29 and later it may replace that list with a freshly requested
 * update from a CellInfoSource built from the factory's config. getCellInfo and updateCells share
 * one monitor, so the list and its timestamp change together.
 */
package cellinfo

import android.telephony.CellInfo
import android.telephony.TelephonyManager
import app.config.CellConfig
import app.core.AppInfo
import app.core.DeviceSdk
import app.util.EmptyCellInfoSource
import concurrency.DirectExecutor
import app.time.DateTimeRepository
import java.util.concurrent.Executor
import app.permission.PermissionChecker

/**
 * Wraps the Cell info queries in a simple cache, to ensure they
 * aren't queried too frequently.
 */
class CellInfoRepository(
    private val deviceSdk: DeviceSdk,
    private val parentApplication: AppInfo,
    private val permissionChecker: PermissionChecker,
    private val cellInfoUpdaterFactory: CellInfoUpdaterFactory,
    private val dateTimeRepository: DateTimeRepository,
    cellConfig: CellConfig
) {

    /**
     * Zero means the cache was never filled, which forces the first getCellInfo call to query.
     */
    private var lastUpdateTime: Long = 0
    private val cacheDurationMs: Long = cellConfig.cacheDurationMs
    private var cachedCells: List<CellInfo> = emptyList()

    fun getCellInfo(targetTelephonyManager: TelephonyManager?) : List<CellInfo> {
        return synchronized(this) {
            val now = System.currentTimeMillis()

            // With a cacheDurationMs of 5000 and a last update at 1000, a call at 5999 returns the
            // cached list and one at 6000 queries again. updateCells re-enters the same monitor,
            // which Kotlin's synchronized allows.
            if(lastUpdateTime <= 0 || now - lastUpdateTime >= cacheDurationMs) {
                updateCells(queryCellInfo(targetTelephonyManager))
            }

            return@synchronized cachedCells
        }
    }

    fun queryCellInfo(targetTelephonyManager: TelephonyManager?): List<CellInfo> {
        // A null answer from hasFineLocation counts as no permission.
        val hasLocationPermission = if (deviceSdk.isSdkAtLeast29()) {
            permissionChecker.hasFineLocation() == true
        } else {
            permissionChecker.hasCoarseLocation()
        }

        var cellsInfo = if (deviceSdk.isSdkAtLeast17() && hasLocationPermission) {
            try {
                targetTelephonyManager?.allCellInfo ?: emptyList()
            } catch (e: SecurityException) {
                emptyList()
            }
        } else {
            emptyList()
        }

        if (deviceSdk.isSdkAtLeast29()
            && parentApplication.isAndroidQOrLater
            && permissionChecker.hasFineLocation() == true) {
            val backgroundConfig = cellInfoUpdaterFactory.backgroundConfig
            // A cellInfoUpdaterMethod of 0 picks EmptyCellInfoSource, 2 picks the holder's target
            // as a DirectExecutor, and any other value picks its executor.
            val cellInfoSource: CellInfoSource = if (cellInfoUpdaterFactory.deviceSdk.isSdkAtLeast29()
                && backgroundConfig.cellInfoUpdaterMethod != 0) {
                val executorFactory = cellInfoUpdaterFactory.executorFactory
                val executor: Executor = when (backgroundConfig.cellInfoUpdaterMethod) {
                    2 -> executorFactory.target as DirectExecutor
                    else -> executorFactory.executor as Executor
                }

                ExecutorCellInfoSource(cellInfoUpdaterFactory.permissionChecker, executor)
            } else {
                EmptyCellInfoSource()
            }
            val outCellsInfo = cellInfoSource.fetchCellInfo(targetTelephonyManager)
            // A null or empty fetch keeps the allCellInfo result.
            if (!outCellsInfo.isNullOrEmpty()) {
                cellsInfo = outCellsInfo
            }
        }

        return cellsInfo
    }

    fun updateCells(cellsInfo: List<CellInfo>?) {
        synchronized(this) {
            // A null list keeps the old cache and its time, while an empty list is stored and
            // restarts the cache period.
            if (cellsInfo != null) {
                cachedCells = cellsInfo
                lastUpdateTime = System.currentTimeMillis()
            }
        }
    }

    /** Told each time the cells a SIM sees change; [cellsInfo] may be null. */
    interface CellInfoListener {
        fun onCellsInfoChanged(cellsInfo: List<CellInfo>?)
    }
}
