package app.service;

import org.json.JSONException;

import app.config.MeasurementConfig;
import config.AppConfig;
import config.ConfigBody;
import config.ConfigMapResult;

public interface SettingsStore {
    void load();
    void save();
    void reset();
    boolean isLocked();

    boolean contains(String key);
    /**
     * The long getter takes no default value; check with contains first.
     */
    long getBackLog(String key);
    void backLog(String key, long value);

    ConfigBody getState();
    boolean isReady();
    /**
     * Declares JSONException, so callers must handle configuration input that fails to parse.
     */
    void applyJson(ConfigMapResult.Success root) throws JSONException;

    boolean isEnabled();
    void setEnabled(boolean enabled);

    AppConfig getConfig(String key);
    AppConfig getDefaultConfig();

    MeasurementConfig getInfo();
}
