package app.dispatch;

import app.config.GeoPoint;
import app.tasks.TaskHost;

public final class DispatchTask implements Runnable {
    public final DispatchOwner owner;
    public final GeoPoint request;

    @Override
    public final void run() {
        // Reads the listener once, so the null check and the call use the same reference.
        TaskHost.Listener listener = this.owner.listener;
        if (listener != null) {
            listener.handle(this.request);
        }
    }

    public DispatchTask(DispatchOwner owner, GeoPoint request) {
        this.owner = owner;
        this.request = request;
    }
}
