// Stand-in for the embedded framework SDK's base of its video QoS players (the SDK is not to be had):
// it keeps the test's config and the listener that the player tells the test's status when the test
// ends, holds the measurement's fields that the player fills, and runs the stall detector: every
// 500 ms while playback runs, on stallHandler, the detector hands in the playback position, and a
// position that has stopped moving on counts as one stall until it moves again.
package com.raltatia.sdk.framework

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process

abstract class TTQoSVideoPlayer(
    @JvmField protected val context: Context,
    videoConfig: TTQoSVideoConfig,
    @JvmField protected val listener: OnVideoMeasurementFinishedListener?
) {
    @JvmField protected val adaptiveVideoConfig: TTQoSExoplayerConfig? = videoConfig.exoplayerConfig
    @JvmField protected var status = TTQoSTestStatusEnum.COMPLETED.value

    /** The app's received bytes before and after the test, and their difference. */
    @JvmField protected var bytesCountBefore = NOT_PERFORMED.toLong()
    @JvmField protected var bytesCountAfter = NOT_PERFORMED.toLong()
    @JvmField protected var byteTransferred = NOT_PERFORMED.toLong()

    /** Counts the app's own traffic ([uid]) through the platform's traffic stats. */
    @JvmField protected var useStat = true
    @JvmField protected var uid = Process.myUid()

    @JvmField protected val stallHandler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    @JvmField protected var isPlaybackRunning = false
    @JvmField protected var oldPlaybackPosition = 0L
    @JvmField protected var videoStallCount = 0
    private var stalled = false

    /** How long a live stream plays, in ms. */
    @JvmField protected var videoPlaybackLength = videoConfig.videoPlaybackLength
    @JvmField protected var videoPlaybackStartElapsedTime = 0L
    @JvmField protected var videoTestStartTime = NOT_PERFORMED.toLong()
    @JvmField protected var videoStartBuffering = 0L
    @JvmField protected var bufferingEventPlaybackPostion = T_StaticDefaultValues.getDefaultErrorCode().toLong()
    @JvmField protected var startBufferingTimestamp = NOT_PERFORMED.toLong()
    @JvmField protected var playbackStartTimestamp = NOT_PERFORMED.toLong()
    @JvmField protected var videoPlaybackDuration = NOT_PERFORMED
    @JvmField protected var resourceDuration = NOT_PERFORMED
    @JvmField protected var initBufferInterval = NOT_PERFORMED
    @JvmField protected var videoTestDuration = NOT_PERFORMED
    @JvmField protected val bufferUnderrunEvents: MutableList<Any> = ArrayList()

    @JvmField protected var videoTestLink = videoConfig.videoTestLink
    @JvmField protected var videoTestCookie = videoConfig.videoTestCookie
    @JvmField protected var videoTestType = videoConfig.videoTestType

    abstract fun startVideoTest()

    abstract fun stopVideoTestAbruptly()

    /** Ends playback once a live stream has played its length; true when it did. */
    abstract fun stopPlaybackIfVideoLengthExceeded(newPlaybackPosition: Long): Boolean

    /** The test's settings as "[duration,link,type,cookie]". */
    abstract fun getVideoConfig(): String

    protected fun initializeStallDetector(stallDetector: Runnable?) {
        isPlaybackRunning = true
        stallDetector?.let { stallHandler.postDelayed(it, STALL_CHECK_INTERVAL_MS) }
    }

    protected fun shutdownStallDetector(stallDetector: Runnable?) {
        isPlaybackRunning = false
        stallDetector?.let { stallHandler.removeCallbacks(it) }
    }

    /** Counts a stall when [newPlaybackPosition] has not moved on from the last position handed in. */
    protected fun incrementVideoStallCount(newPlaybackPosition: Long) {
        if (newPlaybackPosition > oldPlaybackPosition) {
            stalled = false
        } else if (!stalled) {
            stalled = true
            videoStallCount++
        }
    }

    private companion object {
        const val STALL_CHECK_INTERVAL_MS = 500L
        val NOT_PERFORMED = T_StaticDefaultValues.getDefaultTestNotPerformedCode()
    }
}
