package resolver

import app.video.TextSource

/** Works out the playable URL of a platform's video. */
interface VideoUrlResolver {

    /**
     * The playable URL of [resource] (the platform's id of the video), whose page or player data is
     * at [urlFormat] with the resource in its %s; null when none could be found.
     */
    fun resolve(resource: String, urlFormat: String): TextSource?
}
