/*
 * Does one of two unrelated conversions, chosen by mode. Mode 0 turns an UploadSpeedResult into a
 * map of SP_UL_-prefixed upload fields. Any other mode turns a ScheduleConfig into a TaskSchedule.
 * The input must match the mode, or the cast throws a ClassCastException.
 */
package app.upload

import app.util.CommonUtils
import app.config.ScheduleConfig
import app.results.Mapper
import app.results.UploadSpeedResult
import app.schedule.ScheduleType
import app.schedule.TaskSchedule
import java.util.HashMap

class ResultMapper(
    val mode: Int
) : Mapper<Any, Any> {
    override fun map(input: Any): Any {
        return when (mode) {
            0 -> {
                val result = input as UploadSpeedResult
                val map = HashMap<String, Any?>()
                // Most fields are put directly, even when their value may be null. Time, file
                // sizes, times and events go through CommonUtils.putMapIfNotNull instead.
                map["SP_UL_TTS"] = result.tts
                map["SP_UL_SPEED"] = result.speed
                map["SP_UL_SPEED_TRIMMED"] = result.speedTrimmed
                map["SP_UL_SIZE"] = result.size
                CommonUtils.putMapIfNotNull(map, "SP_UL_TIME", result.time)
                CommonUtils.putMapIfNotNull(map, "SP_UL_FILESIZES", result.fileSizes)
                CommonUtils.putMapIfNotNull(map, "SP_UL_TIMES", result.times)
                map["SP_UL_IP"] = result.uploadIp
                map["SP_UL_HOST"] = result.uploadHost
                map["SP_UL_THREADS"] = result.threads
                map["SP_UL_CDN"] = result.cdn
                map["SP_UL_UNRELIABLE"] = result.unreliable
                CommonUtils.putMapIfNotNull(map, "SP_UL_EVENTS", result.events)
                map["SP_UL_MONITOR_TYPE"] = result.monitorType
                map["SP_UL_SPEED_BUFF"] = result.speedBuff
                map["SP_UL_SPEED_TRIMMED_BUFF"] = result.speedTrimmedBuff
                map
            }
            else -> {
                val config = input as ScheduleConfig
                // Fields that ScheduleConfig does not supply are passed as fixed zeros: the fifth,
                // sixth and eighth arguments. The type comes from ScheduleType.fromValue on the
                // config's type name.
                TaskSchedule(
                    ScheduleType.fromValue(config.typeName),
                    config.initialDelay,
                    config.repeatPeriod,
                    config.repeatCount,
                    0L,
                    0L,
                    config.spacingDelay,
                    0,
                    config.manualExecution,
                    config.rescheduleOnFail
                )
            }
        }
    }
}
