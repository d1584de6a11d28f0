package app.videotest

import app.config.VideoConfigItem

/** Orders video config items by their probability, lowest first. */
class VideoEntryComparator : Comparator<VideoConfigItem> {
    override fun compare(first: VideoConfigItem, second: VideoConfigItem): Int =
        first.probability.compareTo(second.probability)
}
