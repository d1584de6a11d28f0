package app.videotest

/**
 * Turns the end of a video test into what its job waits for: the result, or, when the test was
 * interrupted or failed, the interruption.
 */
class VideoTestResultProcessor {

    interface Listener {
        fun onResultReceived(videoTestData: VideoTestData)

        fun onTestDataUpdated(videoTestData: VideoTestData)

        fun onTestInterrupted(videoTestData: VideoTestData)
    }

    @Volatile
    var listener: Listener? = null

    @Volatile
    private var interrupted = false

    /** A new test starts: it has not been interrupted. */
    fun onTestStarted() {
        interrupted = false
    }

    /** The test is being stopped on purpose; its end is an interruption. */
    fun onIntentionalInterrupt() {
        interrupted = true
    }

    fun onTestDataUpdated(videoTestData: VideoTestData) {
        listener?.onTestDataUpdated(videoTestData)
    }

    fun onTestFailed(videoTestData: VideoTestData) {
        listener?.onTestInterrupted(videoTestData)
    }

    fun onTestEnded(videoTestData: VideoTestData) {
        if (interrupted) listener?.onTestInterrupted(videoTestData) else listener?.onResultReceived(videoTestData)
    }
}
