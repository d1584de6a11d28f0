// androidx.fragment.app.VideoEventParams is an R8 outline of the video test's event code, the project's own: positionParams() gives the parameters every analytics event of the video test starts
// with, the controller's playback position.
package androidx.fragment.app

import app.video.VideoPlayerController
import event.Event

object VideoEventParams {
    @JvmStatic
    fun positionParams(controller: VideoPlayerController): ArrayList<Event.EventParam> =
        arrayListOf(Event.EventParam(controller.getCurrentPosition(), "POSITION_MS"))
}
