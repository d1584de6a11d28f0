// Stand-in for the ExoPlayer ExtractorOutput (renamed library copy; ExoPlayer is not served): only
// the members the tree calls.
package app.media.extractor

/** Receives the tracks and the seek map an extractor finds in a stream. */
interface ExtractorOutput {
    fun track(id: Int, type: Int): TrackOutput

    fun endTracks()

    fun seekMap(seekMap: SeekMap)
}
