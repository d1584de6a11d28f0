package app.net;

/** Told the outcome of resolving a video server's host name. */
public interface HostInfoListener {

    /** The host resolved to [ip]; [host] is the name looked up and [extra] the canonical name. */
    void onResolved(String ip, String host, String extra);

    void onFailed();
}
