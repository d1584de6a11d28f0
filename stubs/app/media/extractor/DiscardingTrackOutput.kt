// Stand-in for the ExoPlayer extractor's discarding track output (renamed library copy; ExoPlayer
// is not served): only the members the tree calls.
package app.media.extractor

/** A track output that drops whatever is written to it. */
class DiscardingTrackOutput : TrackOutput
