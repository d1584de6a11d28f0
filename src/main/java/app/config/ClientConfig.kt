package app.config

/**
 * The installation info sent at the top of each results upload: the device, app and SDK config it
 * runs with, the permissions granted, where the device is and its hardware, locale and screen.
 * A value the device cannot tell is null.
 *
 * Built with (converter, sdk, activityManager) instead, it is the source of the device's RAM size
 * for that info (DeviceInfo.ramInfo): the report rounds ActivityManager's total memory with the
 * converter, reading it only where the sdk allows.
 */
class ClientConfig(
    val model: String?,
    val manufacturer: String?,
    val manufacturerCode: String?,
    val versionCode: String,
    val phoneType: String,
    val connectionType: Int,
    val nrState: Int?,
    val collectTime: String,
    val settingsVersion: String,
    val sessionId: String,
    val typeAllocationCode: String?,
    val configId: String,
    val packageName: String,
    val targetSdkVersion: String,
    val fineLocationGranted: Boolean,
    val coarseLocationGranted: Boolean,
    val backgroundLocationGranted: Boolean,
    val phoneStateGranted: Boolean,
    val hasCoreConfig: Boolean,
    val hasSpeedsConfig: Boolean,
    val hasSpeedsWifiConfig: Boolean,
    val apiLevelName: String,
    val playServicesVersion: Int,
    val latitude: Double?,
    val longitude: Double?,
    val networkOperatorName: String?,
    val simOperatorName: String?,
    val phoneCount: Int,
    val socManufacturer: String?,
    val socModel: String?,
    val sku: String?,
    val odmSku: String?,
    val tags: String?,
    val memory: Long?,
    val storage: Long?,
    val language: String?,
    val country: String?,
    val httpAgent: String?,
    val screenWidth: Int?,
    val screenHeight: Int?,
    val hardware: String?,
) {
    /** The RAM-size role's rounding of byte counts; null in the installation-info role. */
    var converter: Any? = null
        private set

    /** The RAM-size role's DeviceSdk; null in the installation-info role. */
    var sdk: Any? = null
        private set

    /** The RAM-size role's ActivityManager; null in the installation-info role. */
    var activityManager: Any? = null
        private set

    constructor(converter: Any, sdk: Any, activityManager: Any) : this(
        null, null, null, "", "", -1, null, "", "", "", null, "", "", "", false, false, false, false,
        false, false, false, "", -1, null, null, null, null, -1, null, null, null, null, null, null,
        null, null, null, null, null, null, null
    ) {
        this.converter = converter
        this.sdk = sdk
        this.activityManager = activityManager
    }
}
