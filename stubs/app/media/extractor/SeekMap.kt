// Stand-in for the ExoPlayer extractor SeekMap (renamed library copy; ExoPlayer is not served):
// only the members the tree calls.
package app.media.extractor

/** Maps seek positions of a stream to byte positions. */
interface SeekMap
