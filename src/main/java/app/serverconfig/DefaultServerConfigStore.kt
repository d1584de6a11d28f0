package app.serverconfig

import app.network2.NetworkClient
import app.network2.ServerConfigStore

class DefaultServerConfigStore : ServerConfigStore {
    override fun createNetworkClient() = NetworkClient(30_000)
}
