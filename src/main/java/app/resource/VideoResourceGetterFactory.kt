package app.resource

import network.ConnectivityRepository

/** What a video test needs to resolve a video's URL: the network state and an HTTP fetcher. */
class VideoResourceGetterFactory(
    val connectivityRepository: ConnectivityRepository,
    val fetcher: NetworkResource
)
