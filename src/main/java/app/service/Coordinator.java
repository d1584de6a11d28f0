package app.service;

import app.model.LocationSettings;

public interface Coordinator {
    void addListener(ResultListener l);
    void removeListener(ResultListener l);

    LocationSettings getSettings();
    void reset();

    /**
     * Listeners receive the same LocationSettings that getSettings returns.
     */
    interface ResultListener {
        void onResult(LocationSettings r);
    }
}
