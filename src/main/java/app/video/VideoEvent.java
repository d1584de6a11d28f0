/*
 * Sixteen constants without fields or methods; GETTING_INFORMATION matches the event string
 * InfoFetchTask records.
 */
package app.video;

/** Video player event names. */
public enum VideoEvent {
    GETTING_INFORMATION, PLAYER_PREPARING, PLAYER_READY, FINISHED, STARTED, PAUSED, STOPPED, START_BUFFERING, STOP_BUFFERING,
    SEEK_START, SEEK_END, ERROR, CANCELLED, INTENTIONAL_INTERRUPTED, UNKNOWN, CUSTOM
}
