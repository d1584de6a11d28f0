/*
 * Declares stored settings with load, save and reset, per-key timestamps, an enabled flag, and
 * configuration applied from a JSON success result, read back as per-task or app-wide configs and
 * measurement info.
 */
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
    boolean hasConfig();

    boolean contains(String taskName);
    /**
     * The long getter takes no default value; a key never recorded reads as -1.
     */
    long getTimestamp(String key);
    void putTimestamp(String key, long value);

    ConfigBody getConfigBody();
    boolean isSdkEnabled();
    /**
     * Callers must handle JSONException when the JSON cannot be applied.
     */
    void applyJson(ConfigMapResult.Success root) throws JSONException;

    boolean hasConfigHash();
    void setEnabled(boolean enabled);

    AppConfig getConfig(String taskName);
    AppConfig getAppConfig();

    MeasurementConfig getInfo();
}
