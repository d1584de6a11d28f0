package app.upload

import app.result.ResultData
import app.results.Mapper
import app.results.SchedulerInfoResult
import app.results.SchedulerInfoResultMapper

/**
 * [mode] 0 maps a SchedulerInfoResult to the report row values of its stored JSON. Any other mode
 * is the uploader's job-data mapper: it maps the results of an upload (a list of ResultData) to the
 * task ids they are stored under, which the job-result store deletes them by once they are sent.
 */
class ResultItemMapper(val mode: Int) : Mapper<Any, Any> {
    override fun map(input: Any): Any {
        return when (mode) {
            0 -> reportKeys(SchedulerInfoResultMapper().toJson(input as SchedulerInfoResult))
            else -> (input as List<*>).mapTo(ArrayList<Long>()) { (it as ResultData).taskId }
        }
    }
}
