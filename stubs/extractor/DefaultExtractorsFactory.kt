// Stand-in for ExoPlayer's extractors factory (renamed; ExoPlayer is in no served package): the order
// of its extractors, the supplier of an extension extractor's constructor, and the Extractor type.
package extractor

import java.lang.reflect.Constructor

interface Extractor

class DefaultExtractorsFactory {
    class ExtensionLoader {
        fun interface ConstructorSupplier {
            @Throws(ReflectiveOperationException::class)
            fun createConstructor(): Constructor<out Extractor>?
        }
    }

    companion object {
        /** The file types tried in turn: AC-3, AC-4, ADTS, AMR, FLAC, FLV, MIDI, MP3, MP4, Ogg, PS, TS, WAV, JPEG. */
        @JvmField val EXTRACTOR_ORDER = intArrayOf(5, 4, 12, 8, 3, 10, 9, 11, 6, 2, 0, 1, 7, 14)
    }
}
