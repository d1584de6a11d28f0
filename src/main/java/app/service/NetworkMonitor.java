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

    ConnectionState getActiveInfo();
    ArrayList getNetworks();
    int getNetworkCount();
    /**
     * Boxed return types here and on getValidated allow null as a result.
     */
    Integer getNetworkId();

    Boolean getValidated();
    int getStatus();
    boolean isConnected();
    boolean isMetered();

    ConnectionState getDefaultInfo();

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
