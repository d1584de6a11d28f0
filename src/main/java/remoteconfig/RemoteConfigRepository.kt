package remoteconfig

import config.RocketSpeedConfig

/**
 * Values the app takes from remote config.
 */
interface RemoteConfigRepository {
    /** Fetches and activates the remote values, and tells [callback] how it went. */
    fun fetchConfig(callback: FetchListener)

    /** The limits for the "rocket" rank, from the active values or the defaults. */
    fun getRocketSpeedConfig(): RocketSpeedConfig
}
