// Stand-in for ExoPlayer's ListenerSet (renamed; ExoPlayer is in no served package): only its
// Event type, an event handed to each listener.
package listeners

class ListenerSet {
    interface Event {
        /** Delivers the event to [value], the listener. */
        fun invoke(value: Any?)
    }
}
