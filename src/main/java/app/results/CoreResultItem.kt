/*
 * Holds one device report of the CORE job. It carries the shared result header, then version and
 * config identifiers, then snapshots of device state. Sections not read default to null, and
 * networkConnectionType and audioMode default to -1. Serialising goes through ReportJsonCodec:
 * toJsonString() writes the header and then calls fillJson(), which asks the codec for this item's
 * device-report JSON and copies every key of it into the same object.
 */
package app.results

import app.model.BatteryStatus
import app.model.CellInfoCdma
import app.model.CellInfoGsm
import app.model.CellInfoLte
import app.model.CellInfoWcdma
import app.model.DataUsage
import app.model.DeviceConnection
import app.model.DeviceInfo
import app.model.DeviceSettings
import app.model.DhcpStatus
import app.model.EsimStatus
import app.model.LastPublicIp
import app.model.LocationSettings
import app.model.LteReflection
import app.model.NetworkCapability
import app.model.PermissionState
import app.model.PhysicalChannelConfig
import app.model.ScreenStatus
import app.model.ServiceState
import app.model.SignalStrengthFields
import app.model.SimCarrier
import app.model.Subscriptions
import app.model.SystemStatus
import app.model.TelephonyData
import app.model.TelephonyDisplayInfo
import app.model.WifiScanLocation
import app.model.WifiStatus
import app.result.ResultData
import org.json.JSONObject

/**
 * One device report of the CORE job: the app, SDK and config versions it was taken with and the
 * state of the device in sections; a section that could not be read is null.
 */
data class CoreResultItem(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val jobType: String,
    override val dataEndpoint: String,
    override val timeOfResult: Long,
    val deviceSdkInt: String,
    val appVersion: String,
    val clientVrsCode: Long,
    val dcVrsCode: String,
    val androidVrsCode: String,
    val dbVrsCode: Int,
    val reportConfigRevision: Int,
    val reportConfigId: Int,
    val configHash: String,
    val cohortId: String,
    val serviceState: ServiceState? = null,
    val permissionState: PermissionState? = null,
    val locationData: WifiScanLocation? = null,
    val locationSettings: LocationSettings? = null,
    val subscriptions: Subscriptions? = null,
    val telephonyData: TelephonyData? = null,
    val cellsInfo: String? = null,
    val networkConnectionType: Int = -1,
    val systemStatus: SystemStatus? = null,
    val experimental: String? = null,
    val wifiStatus: WifiStatus? = null,
    val dhcpStatus: DhcpStatus? = null,
    val networkCapability: NetworkCapability? = null,
    val batteryStatus: BatteryStatus? = null,
    val cellInfoGsm: CellInfoGsm? = null,
    val cellInfoLte: CellInfoLte? = null,
    val cellInfoCdma: CellInfoCdma? = null,
    val cellInfoWcdma: CellInfoWcdma? = null,
    val simCarrier: SimCarrier? = null,
    val lteReflection: LteReflection? = null,
    val screenStatus: ScreenStatus? = null,
    val esimStatus: EsimStatus? = null,
    val signalStrengthFields: SignalStrengthFields? = null,
    val telephonyDisplayInfo: TelephonyDisplayInfo? = null,
    val lastPublicIp: LastPublicIp? = null,
    val dataUsage: DataUsage? = null,
    val physicalChannelConfig: PhysicalChannelConfig? = null,
    val elapsedRealTime: Long? = null,
    val audioMode: Int = -1,
    val deviceConnection: DeviceConnection? = null,
    val deviceSettings: DeviceSettings? = null,
    val deviceInfo: DeviceInfo? = null,
) : ResultData() {

    /** The keys the report codec writes for a device report, so the text reads back through it. */
    override fun fillJson(jsonObject: JSONObject) {
        // A new codec of the device-report kind is made on each call; it builds the full report
        // object for this item.
        val report = ReportJsonCodec(ReportJsonCodec.KIND_DEVICE_REPORT).toJsonDeviceReport(this)
        // Each value is copied as it is, nested objects included, so the stored text has the shape
        // the codec reads. JSONObject.put replaces any key already present, header keys included.
        report.keys().forEach { jsonObject.put(it, report.get(it)) }
    }
}
