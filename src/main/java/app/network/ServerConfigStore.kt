package app.network

/** How the SDK talks to its servers. */
interface ServerConfigStore {
    fun createNetworkClient(): NetworkClient
}
