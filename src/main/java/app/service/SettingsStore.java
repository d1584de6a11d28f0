package app.service;

import org.json.JSONException;

import app.config.ConfigData;
import app.config.ConfigParser;
import app.config.ConfigState;
import app.config.MeasurementConfig;

public interface SettingsStore {
    void load();
    void save();
    void reset();
    boolean isLocked();

    boolean contains(String key);
    /**
     * The long getter takes no default value; check with contains first.
     */
    long getLong(String key);
    void putLong(String key, long value);

    ConfigState getState();
    boolean isReady();
    /**
     * Declares JSONException, so callers must handle configuration input that fails to parse.
     */
    void applyJson(ConfigParser.CoreResultItemMapper root) throws JSONException;

    boolean isEnabled();
    void setEnabled(boolean enabled);

    ConfigData getConfig(String key);
    ConfigData getDefaultConfig();

    MeasurementConfig getInfo();
}
