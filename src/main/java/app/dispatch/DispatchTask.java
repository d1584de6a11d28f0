/*
 * Delivers one location update: when run, it passes the stored point to the owner's listener, read
 * at run time rather than at construction.
 */
package app.dispatch;

import app.config.GeoPoint;
import app.service.LocationSource;

public final class DispatchTask implements Runnable {
    public final DispatchOwner owner;
    public final GeoPoint location;

    @Override
    public final void run() {
        LocationSource.LocationChangeListener listener = this.owner.listener;
        // With no listener set, the point is dropped.
        if (listener != null) {
            listener.onLocationChanged(this.location);
        }
    }

    public DispatchTask(DispatchOwner owner, GeoPoint location) {
        this.owner = owner;
        this.location = location;
    }
}
