package app.network

import app.service.NetworkMonitor

/**
 * Registry of the listeners told about network changes, lost networks and flag changes.
 */
interface ConnectionCallback {
    fun addChangeListener(listener: NetworkMonitor.NetworkChangeListener)
    fun removeChangeListener(listener: NetworkMonitor.NetworkChangeListener)

    fun addLostListener(listener: NetworkMonitor.NetworkLostListener)
    fun removeLostListener(listener: NetworkMonitor.NetworkLostListener)

    fun addFlagListener(listener: NetworkMonitor.FlagListener)
    fun removeFlagListener(listener: NetworkMonitor.FlagListener)
}
