package app.network2

/** How the SDK talks to its servers. */
interface ServerConfigStore {
    fun createNetworkClient(): NetworkClient
}
