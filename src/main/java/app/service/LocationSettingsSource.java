package app.service;

import app.model.LocationSettings;

public interface LocationSettingsSource {
    void addListener(SettingsListener l);
    void removeListener(SettingsListener l);

    LocationSettings getSettings();
    void reset();

    /**
     * Listeners receive the same LocationSettings that getSettings returns.
     */
    interface SettingsListener {
        void onSettingsChanged(LocationSettings settings);
    }
}
