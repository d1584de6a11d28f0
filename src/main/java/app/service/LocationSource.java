/*
 * A location feed that callers start and stop, switch on or off, and read for its latest GeoPoint.
 * It keeps two separate observer sets: listeners, which are given each new location, and
 * callbacks, which take no argument.
 */
package app.service;

import app.config.GeoPoint;
import trigger.Trigger;

public interface LocationSource {
    void start();
    void stop();
    void setEnabled(boolean enabled);

    /**
     * Listeners and callbacks each have their own membership check alongside add and remove.
     */
    boolean hasListener(LocationChangeListener l);
    void addLocationListener(LocationChangeListener l);
    void removeLocationListener(LocationChangeListener l);

    boolean isRegistered(Callback cb);
    void addCallback(Callback cb);
    void removeCallback(Callback cb);

    void setTracker(Trigger t);
    GeoPoint getLocation();

    interface Callback { void onEvent(); }
    interface LocationChangeListener { void onLocationChanged(GeoPoint location); }
}
