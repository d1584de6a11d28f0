package app.net;

/** Listener of a video player's connection; declares no callbacks. */
public interface ConnectionListener {
}
