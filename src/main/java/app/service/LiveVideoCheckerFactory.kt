package app.service

import app.connection.ConnectionDetailsFetcher
import app.network.NetworkClient

/**
 * What the live-video detectors of a video test need: [requestExecutor] reads a video's page and
 * [responseParser] asks its server about the URL first.
 */
class LiveVideoCheckerFactory(val requestExecutor: NetworkClient, val responseParser: ConnectionDetailsFetcher)
