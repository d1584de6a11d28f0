package app.analytics

import android.os.SystemClock
import event.Event

/**
 * Follows one headless video playback: records its named events with the ms since the tracker was
 * made, and sums the time spent buffering (the initial buffering and each stall).
 */
class PlaybackTracker {

    private val events = ArrayList<Event>()
    private val startTime = SystemClock.elapsedRealtime()
    private var bufferingStart = 0L
    private var bufferingTime = 0L

    @Synchronized
    fun record(name: String) {
        events.add(Event(name, null, SystemClock.elapsedRealtime() - startTime))
    }

    @Synchronized
    fun onBufferingStarted() {
        if (bufferingStart == 0L) bufferingStart = SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun onBufferingEnded() {
        if (bufferingStart != 0L) {
            bufferingTime += SystemClock.elapsedRealtime() - bufferingStart
            bufferingStart = 0L
        }
    }

    /** The time spent buffering so far (ms), an ongoing buffering included. */
    @Synchronized
    fun bufferingTime(): Long =
        bufferingTime + if (bufferingStart != 0L) SystemClock.elapsedRealtime() - bufferingStart else 0L

    /** The events as a JSON array. */
    @Synchronized
    fun eventsJson(): String = Event.toJsonArray(events).toString()
}
