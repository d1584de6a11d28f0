package app.service;

import app.config.GeoPoint;
import trigger.Trigger;

public interface SessionManager {
    void start();
    void stop();
    void setEnabled(boolean enabled);

    /**
     * Listeners and callbacks each have their own membership check alongside add and remove.
     */
    boolean hasListener(StateListener l);
    void addStateListener(StateListener l);
    void removeStateListener(StateListener l);

    boolean isRegistered(Callback cb);
    void addCallback(Callback cb);
    void removeCallback(Callback cb);

    void setTracker(Trigger t);
    GeoPoint getCurrentSession();

    interface Callback { void onEvent(); }
    interface StateListener { void onStateChanged(GeoPoint g); }
}
