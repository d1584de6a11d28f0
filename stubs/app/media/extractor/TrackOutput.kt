// Stand-in for the ExoPlayer extractor TrackOutput (renamed library copy; ExoPlayer is not served):
// only the members the tree calls.
package app.media.extractor

/** Receives the samples an extractor reads for one track. */
interface TrackOutput
