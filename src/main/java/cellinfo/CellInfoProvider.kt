package cellinfo

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.telephony.CellInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import app.config.CellConfig
import app.core.DeviceSdk
import app.permission.PermissionChecker
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

/**
 * The telephony state of one SIM, read through its TelephonyManager: subscription, slot, network
 * type and operators. TelephonyInfoProvider builds one per SIM.
 */
@SuppressLint("NewApi")
class CellInfoProvider internal constructor(
    internal val deviceSdk: DeviceSdk,
    private val permissionChecker: PermissionChecker,
    val telephonyManager: TelephonyManager?,
    private val networkTypeMapper: NetworkTypeMapper,
    private val subscriptionStates: SubscriptionStates,
    val subscriptionInfo: SimSubscriptionInfo?,
    private val serviceStateRepository: ServiceStateRepository,
    val connectionTypeChecker: ConnectionTypeChecker,
    private val cellConfig: CellConfig,
    private val simSlotIndex: Int,
    private val proxyApn: Boolean,
    private val contentResolver: ContentResolver
) {
    /** Whether mobile data is switched on for this SIM. */
    val dataStateRepository = DataStateRepository(telephonyManager, deviceSdk)

    /** The manager's subscription id from API 30; SubscriptionManager.INVALID_SUBSCRIPTION_ID before it or without a manager. */
    fun subscriptionId(): Int =
        if (deviceSdk.isSdkAtLeast30() && telephonyManager != null) {
            telephonyManager.subscriptionId
        } else {
            SubscriptionManager.INVALID_SUBSCRIPTION_ID
        }

    fun simSlot(): Int = simSlotIndex

    /** The SubscriptionManager.SUBSCRIPTION_TYPE_* of the subscription; -1 when unknown. */
    fun subscriptionType(): Int = subscriptionStates.subscriptionType(subscriptionId())

    /** The TelephonyManager.NETWORK_TYPE_* the manager reports. */
    fun getNetworkType(): Int = networkTypeMapper.networkType(telephonyManager)

    fun networkOperator(): String? = telephonyManager?.networkOperator

    fun simOperator(): String? = telephonyManager?.simOperator

    /** The number of phone slots from API 23; -1 below it or without a manager. */
    @Suppress("DEPRECATION")
    fun phoneCount(): Int =
        if (deviceSdk.isSdkAtLeast23() && telephonyManager != null) telephonyManager.phoneCount else -1

    /**
     * The cells the manager sees. Empty without a manager, below API 17, or without location
     * permission (fine from API 29, coarse before).
     */
    fun getAllCellInfo(): List<CellInfo> {
        val hasLocationPermission = if (deviceSdk.isSdkAtLeast29()) {
            permissionChecker.hasFineLocation()
        } else {
            permissionChecker.hasCoarseLocation()
        }
        if (telephonyManager == null || !deviceSdk.canReadCellInfo() || !hasLocationPermission) return emptyList()
        return try {
            telephonyManager.allCellInfo ?: emptyList()
        } catch (e: SecurityException) {
            emptyList()
        }
    }

    /** The NR-ARFCN range of the cells the cell triggers count; 0 to 0 counts every NR cell. */
    val nrArfcnRange: CellConfig.NrArfcnRange
        get() = cellConfig.nrArfcnRange

    /** Writes numbers such as the API level for reports, in the same plain digits on every locale. */
    val apiLevelFormatter: NumberFormat = DecimalFormat("0", DecimalFormatSymbols(Locale.US))
}
