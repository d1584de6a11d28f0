/*
 * Declares a network monitor that answers on demand for connection, Wi-Fi, cellular, metering,
 * background-restriction and DNS state, and offers listener callbacks for capability changes and
 * lost networks using Android's Network and NetworkCapabilities types.
 */
package app.service;

import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.ArrayList;

import app.config.ConnectionState;

public interface NetworkMonitor {
    void addChangeListener(NetworkChangeListener l);
    void removeChangeListener(NetworkChangeListener l);

    void addLostListener(NetworkLostListener l);
    void removeLostListener(NetworkLostListener l);

    ConnectionState getCellularState();
    ArrayList getDnsServers();
    int getActiveNetworkType();
    /**
     * Boxed return types here and on isActiveNetworkMetered allow null as a result.
     */
    Integer getRestrictBackgroundStatus();

    Boolean isActiveNetworkMetered();
    int getMobileSubtype();
    boolean isConnected();
    boolean isWifiEnabled();

    ConnectionState getWifiState();

    interface NetworkChangeListener {
        void onChanged(Network network, NetworkCapabilities caps);
    }

    interface NetworkLostListener {
        void onLost(Network network);
    }

    /**
     * FlagListener has no add or remove method in this interface.
     */
    interface FlagListener {
        void onFlagChanged(boolean flagValue);
    }
}
