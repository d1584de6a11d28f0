package app.upload

import app.results.ReflectionOrWifiScanResultMapper
import app.results.DownloadSpeedResult
import app.results.Mapper
import app.results.WifiScanResult
import app.util.CommonUtils

/**
 * Report row values of a result. [mode] 0 maps a DownloadSpeedResult to its SP_DL_* keys, any
 * other mode a WifiScanResult to the keys of its stored JSON. An input of the other type throws
 * ClassCastException.
 */
class DownloadResultMapper(val mode: Int) : Mapper<Any, Any> {
    override fun map(input: Any): Any {
        return when (mode) {
            0 -> {
                val result = input as DownloadSpeedResult
                val map = HashMap<String, Any?>()
                map["SP_DL_TTS"] = result.tts
                map["SP_DL_SPEED"] = result.speed
                map["SP_DL_SPEED_TRIMMED"] = result.speedTrimmed
                map["SP_DL_SIZE"] = result.size
                CommonUtils.putMapIfNotNull(map, "SP_DL_TIME", result.time)
                CommonUtils.putMapIfNotNull(map, "SP_DL_FILESIZES", result.fileSizes)
                CommonUtils.putMapIfNotNull(map, "SP_DL_TIMES", result.times)
                map["SP_DL_IP"] = result.ip
                map["SP_DL_HOST"] = result.host
                map["SP_DL_THREADS"] = result.threads
                map["SP_DL_CDN"] = result.cdn
                map["SP_DL_UNRELIABLE"] = result.unreliable
                CommonUtils.putMapIfNotNull(map, "SP_DL_EVENTS", result.events)
                map["SP_DL_MONITOR_TYPE"] = result.monitorType
                map
            }
            else -> reportKeys(ReflectionOrWifiScanResultMapper.wifiScanToJson(input as WifiScanResult))
        }
    }
}
