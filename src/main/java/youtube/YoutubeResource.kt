package youtube

import app.util.VideoResultMapper

/**
 * The player-data reader of the YouTube resolvers with the stream ids (itags) to fall back on, in
 * order, when the quality asked for is not offered.
 */
class YoutubeResource(val requestedFallbacks: List<Int>?) : VideoResultMapper()
