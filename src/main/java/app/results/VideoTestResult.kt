/*
 * Two shapes of one video test result share the ResultData fields: Progress keeps only the
 * playback position and the resource's duration, and Full keeps every measure of the finished
 * test. Each shape writes its values into a JSONObject that the caller passes in. It always starts
 * with the "is_progress_result" flag, so a reader knows which key set follows. copy(taskId) lets a
 * caller move a result to another task while the id and every measure stay the same.
 */
package app.results

import app.result.ResultData
import org.json.JSONObject

/**
 * A result of a VIDEO or HEADLESS_VIDEO job: [Progress] while the video plays, [Full] when the
 * test has ended. [fillJson] writes the keys the video result codec reads back.
 */
sealed class VideoTestResult : ResultData() {

    /** The same result with [taskId] as its task id. */
    abstract fun copy(taskId: Long): VideoTestResult

    /**
     * Sent while playback is under way. Besides the shared fields, it keeps only the current
     * position and the duration of the video resource.
     */
    data class Progress(
        override val id: Long,
        override val taskId: Long,
        override val taskName: String,
        override val jobType: String,
        override val dataEndpoint: String,
        override val timeOfResult: Long,
        val videoCurrentPosition: Long,
        val videoResourceDuration: Long,
    ) : VideoTestResult() {
        /**
         * Calls the data class's generated copy. Naming id as well as taskId picks that generated
         * method rather than this one-argument override, which would otherwise call itself. Every
         * other field keeps its value.
         */
        override fun copy(taskId: Long): VideoTestResult = copy(id = id, taskId = taskId)

        /**
         * Adds to the object it is given, so any keys the caller already put there stay. The
         * exception is a key with the same name, which JSONObject.put replaces.
         */
        override fun fillJson(jsonObject: JSONObject) {
            // true tells a reader to expect only the two keys below.
            jsonObject.put("is_progress_result", true)
            jsonObject.put("video_current_position", videoCurrentPosition)
            // Full writes its duration under this same key, so a reader finds the duration in one
            // place for both shapes.
            jsonObject.put("KEY_RESOURCE_DURATION", videoResourceDuration)
        }
    }

    /**
     * Built once the test has ended, with one value per measure.
     */
    data class Full(
        override val id: Long,
        override val taskId: Long,
        override val taskName: String,
        override val jobType: String,
        override val dataEndpoint: String,
        override val timeOfResult: Long,
        val timeToFirstFrame: Long,
        val bufferingTime: Long,
        val bufferingCounter: Long,
        val seekingTime: Long,
        val seekingCounter: Long,
        val testDuration: Long,
        val events: String,
        val traffic: String,
        val platformTested: String,
        val interfaceUsed: String,
        val resourceUsed: String,
        val videoResourceDuration: Long,
        val networkChanged: Boolean,
        val requestedQuality: String,
        val qualityChanged: Boolean,
        val host: String,
        val ip: String,
        val initialisationTime: Long,
        val bitrate: Long,
        val mime: String,
        val videoWidth: Int,
        val videoHeight: Int,
        val codec: String,
        val profile: Int,
        val level: Int,
        val videoPlayDuration: Double,
        val stallingRatio: Double,
        val initialBufferTime: Double,
        val videoResolution: Long,
        val videoCode: Long,
        val videoCodeProfile: Int,
        val bufferingUpdates: String,
        val timeoutReason: Int,
        val requestedVideoLength: Long,
        val screenInfo: String,
    ) : VideoTestResult() {
        /**
         * The same rebinding as in Progress: only taskId changes.
         */
        override fun copy(taskId: Long): VideoTestResult = copy(id = id, taskId = taskId)

        /**
         * Writes each Full field under its own key. The shared ResultData fields are not written
         * here.
         */
        override fun fillJson(jsonObject: JSONObject) {
            // false marks the full key set that follows.
            jsonObject.put("is_progress_result", false)
            jsonObject.put("KEY_INITIALISATION_TIME", initialisationTime)
            jsonObject.put("KEY_TIME_TO_FIRST_FRAME", timeToFirstFrame)
            jsonObject.put("KEY_BUFFERING_TIME", bufferingTime)
            jsonObject.put("KEY_BUFFERING_COUNTER", bufferingCounter)
            jsonObject.put("KEY_SEEKING_TIME", seekingTime)
            jsonObject.put("KEY_SEEKING_COUNTER", seekingCounter)
            // events and traffic go in as plain string values, not as nested JSON, so they read
            // back as the same text. bufferingUpdates and screenInfo below are written the same
            // way.
            jsonObject.put("KEY_EVENTS", events)
            jsonObject.put("KEY_TRAFFIC", traffic)
            jsonObject.put("KEY_PLATFORM_TESTED", platformTested)
            jsonObject.put("KEY_INTERFACE_USED", interfaceUsed)
            jsonObject.put("KEY_RESOURCE_USED", resourceUsed)
            jsonObject.put("KEY_RESOURCE_DURATION", videoResourceDuration)
            jsonObject.put("KEY_NETWORK_CHANGED", networkChanged)
            jsonObject.put("KEY_REQUESTED_QUALITY", requestedQuality)
            jsonObject.put("KEY_QUALITY_CHANGED", qualityChanged)
            jsonObject.put("KEY_HOST", host)
            jsonObject.put("KEY_IP", ip)
            jsonObject.put("KEY_TEST_DURATION", testDuration)
            jsonObject.put("KEY_BITRATE", bitrate)
            jsonObject.put("KEY_MIME", mime)
            jsonObject.put("KEY_VIDEO_WIDTH", videoWidth)
            jsonObject.put("KEY_VIDEO_HEIGHT", videoHeight)
            jsonObject.put("KEY_CODEC", codec)
            jsonObject.put("KEY_PROFILE", profile)
            jsonObject.put("KEY_LEVEL", level)
            // These three are Doubles. JSONObject.put throws JSONException for NaN or an infinite
            // number, so such a value stops the rest of the write.
            jsonObject.put("KEY_INITIAL_BUFFER_TIME", initialBufferTime)
            jsonObject.put("KEY_STALLING_RATIO", stallingRatio)
            jsonObject.put("KEY_VIDEO_PLAY_DURATION", videoPlayDuration)
            jsonObject.put("KEY_VIDEO_RESOLUTION", videoResolution)
            jsonObject.put("KEY_VIDEO_CODE", videoCode)
            jsonObject.put("KEY_VIDEO_CODE_PROFILE", videoCodeProfile)
            jsonObject.put("KEY_BUFFERING_UPDATES", bufferingUpdates)
            jsonObject.put("KEY_TIMEOUT_REASON", timeoutReason)
            jsonObject.put("KEY_REQUESTED_VIDEO_LENGTH", requestedVideoLength)
            jsonObject.put("KEY_SCREEN_INFO", screenInfo)
        }
    }
}
