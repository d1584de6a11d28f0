/*
 * Maps video test results, which come in two forms told apart by the boolean is_progress_result.
 * The progress form holds the playback position and resource duration; the full form holds
 * playback, network, stream and screen measurements. Reading builds either form from the header
 * plus that form's keys. Writing skips the shared header writer and parses the result's own
 * toJsonString output instead.
 */
package app.results

import org.json.JSONObject

class VideoResultMapper : BaseResultMapper<VideoTestResult>() {

    companion object {
        @JvmStatic
        fun parseVideoResult(input: JSONObject): VideoTestResult {
            val header = parseHeader(input)
            // Reading the flag with getBoolean means an object without is_progress_result throws
            // JSONException. Every key of the chosen form is also read with get, so any missing
            // one throws too; a progress object, for example, needs only video_current_position
            // and KEY_RESOURCE_DURATION besides the header.
            return if (input.getBoolean("is_progress_result")) VideoTestResult.Progress(
                id = header.id,
                taskId = header.taskId,
                taskName = header.taskName,
                jobType = header.jobType,
                dataEndpoint = header.dataEndpoint,
                timeOfResult = header.timeOfResult,
                videoCurrentPosition = input.getLong("video_current_position"),
                videoResourceDuration = input.getLong("KEY_RESOURCE_DURATION")
            ) else VideoTestResult.Full(
                id = header.id,
                taskId = header.taskId,
                taskName = header.taskName,
                jobType = header.jobType,
                dataEndpoint = header.dataEndpoint,
                timeOfResult = header.timeOfResult,
                initialisationTime = input.getLong("KEY_INITIALISATION_TIME"),
                timeToFirstFrame = input.getLong("KEY_TIME_TO_FIRST_FRAME"),
                bufferingTime = input.getLong("KEY_BUFFERING_TIME"),
                bufferingCounter = input.getLong("KEY_BUFFERING_COUNTER"),
                seekingTime = input.getLong("KEY_SEEKING_TIME"),
                seekingCounter = input.getLong("KEY_SEEKING_COUNTER"),
                events = input.getString("KEY_EVENTS"),
                traffic = input.getString("KEY_TRAFFIC"),
                platformTested = input.getString("KEY_PLATFORM_TESTED"),
                interfaceUsed = input.getString("KEY_INTERFACE_USED"),
                resourceUsed = input.getString("KEY_RESOURCE_USED"),
                videoResourceDuration = input.getLong("KEY_RESOURCE_DURATION"),
                networkChanged = input.getBoolean("KEY_NETWORK_CHANGED"),
                requestedQuality = input.getString("KEY_REQUESTED_QUALITY"),
                qualityChanged = input.getBoolean("KEY_QUALITY_CHANGED"),
                host = input.getString("KEY_HOST"),
                ip = input.getString("KEY_IP"),
                testDuration = input.getLong("KEY_TEST_DURATION"),
                bitrate = input.getLong("KEY_BITRATE"),
                mime = input.getString("KEY_MIME"),
                videoWidth = input.getInt("KEY_VIDEO_WIDTH"),
                videoHeight = input.getInt("KEY_VIDEO_HEIGHT"),
                codec = input.getString("KEY_CODEC"),
                profile = input.getInt("KEY_PROFILE"),
                level = input.getInt("KEY_LEVEL"),
                initialBufferTime = input.getDouble("KEY_INITIAL_BUFFER_TIME"),
                stallingRatio = input.getDouble("KEY_STALLING_RATIO"),
                videoPlayDuration = input.getDouble("KEY_VIDEO_PLAY_DURATION"),
                videoResolution = input.getLong("KEY_VIDEO_RESOLUTION"),
                videoCode = input.getLong("KEY_VIDEO_CODE"),
                videoCodeProfile = input.getInt("KEY_VIDEO_CODE_PROFILE"),
                bufferingUpdates = input.getString("KEY_BUFFERING_UPDATES"),
                timeoutReason = input.getInt("KEY_TIMEOUT_REASON"),
                requestedVideoLength = input.getLong("KEY_REQUESTED_VIDEO_LENGTH"),
                screenInfo = input.getString("KEY_SCREEN_INFO")
            )
        }
    }

    override fun fromJson(input: JSONObject): VideoTestResult = parseVideoResult(input)

    /**
     * The object that fromJson later receives is whatever toJsonString produced, so a round trip
     * works only if that string carries the header keys, is_progress_result and the keys of the
     * matching form under these exact names.
     */
    override fun toJson(input: VideoTestResult): JSONObject = JSONObject(input.toJsonString())
}
