package app.service;

import app.config.InfoListener;

public interface AppInfoProvider {
    void refresh();
    String getVersion();
    /**
     * Takes one InfoListener through a setter, with no matching remove method.
     */
    void setListener(InfoListener l);
    String getPackageName();
}
