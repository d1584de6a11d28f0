package app.video;

/** Set on the player while its position is being polled; declares nothing. */
public interface PollingCallback {
}
