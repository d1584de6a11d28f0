package app.service;

import app.config.PublicIp;

public interface AppInfoProvider {
    void refresh();
    String getVersion();
    /**
     * Takes one PublicIp through a setter, with no matching remove method.
     */
    void setListener(PublicIp l);
    String getPackageName();
}
