package app.service;

import app.config.PublicIp;

public interface IpAddressProvider {
    void clearPublicIps();
    String fetchPublicIp();
    /**
     * Takes one PublicIp through a setter, with no matching remove method.
     */
    void savePublicIp(PublicIp publicIp);
    String getLocalAddressesJson();
}
