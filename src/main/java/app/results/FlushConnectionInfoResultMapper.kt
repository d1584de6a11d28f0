/*
 * Stores and restores a FlushConnectionInfoResult as JSON: the base header plus the
 * device_connection_* values from the report mapper.
 */
package app.results

import app.config.Connection
import app.mapping.DataMapper
import app.upload.FlushConnectionInfoMapper
import org.json.JSONObject

/** A FlushConnectionInfoResult as stored JSON: the header and the device_connection_* keys it is reported under. */
class FlushConnectionInfoResultMapper : BaseResultMapper<FlushConnectionInfoResult>() {

    /**
     * Values from the report mapper are added after the header and replace any header key that has
     * the same name.
     */
    override fun toJson(input: FlushConnectionInfoResult): JSONObject = super.toJson(input).also { json ->
        FlushConnectionInfoMapper(0).map(input).forEach { (key, value) -> json.put(key, value) }
    }

    /**
     * The connection is rebuilt by DataMapper(1) from the whole object, header keys included. The
     * cast throws if it returns anything other than a Connection.
     */
    override fun fromJson(input: JSONObject): FlushConnectionInfoResult {
        val header = parseHeader(input)
        return FlushConnectionInfoResult(
            id = header.id,
            taskId = header.taskId,
            taskName = header.taskName,
            jobType = header.jobType,
            dataEndpoint = header.dataEndpoint,
            timeOfResult = header.timeOfResult,
            connection = DataMapper(1).convert(input) as Connection,
        )
    }
}
