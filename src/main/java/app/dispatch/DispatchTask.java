package app.dispatch;

import app.config.GeoPoint;
import app.service.SessionManager;

public final class DispatchTask implements Runnable {
    public final DispatchOwner owner;
    public final GeoPoint request;

    @Override
    public final void run() {
        // Reads the listener once, so the null check and the call use the same reference.
        SessionManager.StateListener listener = this.owner.listener;
        if (listener != null) {
            listener.onStateChanged(this.request);
        }
    }

    public DispatchTask(DispatchOwner owner, GeoPoint request) {
        this.owner = owner;
        this.request = request;
    }
}
