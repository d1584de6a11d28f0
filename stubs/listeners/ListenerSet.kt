// Stand-in for ExoPlayer's ListenerSet (renamed; ExoPlayer is in no served package): only its
// Event type, an event handed to each listener, and the callback after each listener's iteration.
package listeners

import util.FlagSet

class ListenerSet {
    interface Event {
        /** Delivers the event to [value], the listener. */
        fun invoke(value: Any?)
    }

    interface IterationFinishedEvent {
        fun onCallback(listener: Any?, flags: FlagSet)
    }
}
