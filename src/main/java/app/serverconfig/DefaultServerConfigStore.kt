/*
 * Each call builds a new NetworkClient, always with the argument 30_000.
 */
package app.serverconfig

import app.network.NetworkClient
import app.network.ServerConfigStore

class DefaultServerConfigStore : ServerConfigStore {
    override fun createNetworkClient() = NetworkClient(30_000)
}
