// Stand-in for ExoPlayer's DashManifestParser (ExoPlayer is in no served package): reads a DASH
// manifest from a stream; what is not an MPD document fails with an IOException.
package com.google.android.exoplayer2.source.dash.manifest

import android.net.Uri
import com.google.android.exoplayer2.a1_2
import java.io.IOException
import java.io.InputStream

class DashManifestParser {
    @Throws(IOException::class)
    fun parse(uri: Uri, inputStream: InputStream): DashManifest {
        val text = inputStream.readBytes().toString(Charsets.UTF_8)
        if (!Regex("<MPD\\b").containsMatchIn(text)) throw a1_2.ParserException("Not a DASH manifest")
        return DashManifest(uri, text)
    }
}
