// Stand-in for ExoPlayer's ID3 decoder (renamed; ExoPlayer is in no served package): the predicate
// that picks the frames to decode by ID3 version and the four characters of the frame id.
package metadata

class Id3Decoder {
    fun interface FramePredicate {
        fun isMagic(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean
    }
}
