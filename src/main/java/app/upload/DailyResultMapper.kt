package app.upload

import app.results.Mapper
import app.results.TracerouteProgressResult
import app.results.TracerouteProgressResultMapper
import app.results.TypedResultMapper
import app.results.VersionInfoResult

/**
 * Report row values of a result: the keys of its stored JSON. [mode] 0 maps the daily
 * VersionInfoResult, any other mode a TracerouteProgressResult. An input of the other type throws
 * ClassCastException.
 */
class DailyResultMapper(val mode: Int) : Mapper<Any, Any> {
    override fun map(input: Any): Any {
        return when (mode) {
            0 -> reportKeys(TypedResultMapper(0).toVersionInfoJson(input as VersionInfoResult))
            else -> reportKeys(TracerouteProgressResultMapper().toJson(input as TracerouteProgressResult))
        }
    }
}
