package app.videotest

/**
 * The app's presentation display, where a video test could play on screen instead of headless. The
 * app shows no presentation display, so there is no [PresentationPlayer] and the tests play headless.
 */
class DisplayComponent {

    /** Plays a video test on the presentation display. */
    interface PresentationPlayer {
        fun setListener(listener: VideoTestResultProcessor?)

        fun startTest(videoResource: VideoResource)

        fun stopPresentationPlayer()
    }

    fun getDisplayManager(): PresentationPlayer? = null
}
