/*
 * Stores a PublicIpResult as its header plus the PUBLIC_IP and LOCAL_IPS keys, each written only
 * when not null, and reads it back the same way.
 */
package app.results

import app.util.CommonUtils
import org.json.JSONObject

/** A PublicIpResult as stored JSON: the header and the PUBLIC_IP and LOCAL_IPS keys it is reported under. */
class PublicIpResultMapper : BaseResultMapper<PublicIpResult>() {

    override fun toJson(input: PublicIpResult): JSONObject = super.toJson(input).also { json ->
        CommonUtils.putJsonIfNotNull(json, "PUBLIC_IP", input.publicIp)
        CommonUtils.putJsonIfNotNull(json, "LOCAL_IPS", input.localIps)
    }

    override fun fromJson(input: JSONObject): PublicIpResult {
        val header = parseHeader(input)
        // Arguments are positional in PublicIpResult's parameter order, with dataEndpoint first
        // and taskId after jobType; swapping taskName and jobType, both Strings, would still
        // compile.
        return PublicIpResult(
            header.dataEndpoint,
            header.id,
            header.taskName,
            header.jobType,
            header.taskId,
            header.timeOfResult,
            CommonUtils.getStringIfKeyPresent("PUBLIC_IP", input),
            CommonUtils.getStringIfKeyPresent("LOCAL_IPS", input),
        )
    }
}
