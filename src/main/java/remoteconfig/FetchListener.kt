package remoteconfig

/**
 * Told how a remote-config fetch started by [RemoteConfigRepository.fetchConfig] ended.
 */
interface FetchListener {
    /** The fetch has finished. */
    fun onFetchCompleted()

    /** The fetch, or the activation of its values, failed. */
    fun onFetchFailed()
}
