// Stand-in for ExoPlayer's DashManifest (ExoPlayer is in no served package): a DASH manifest read
// from [uri], kept as its text, which the stand-in player reads its media from.
package com.google.android.exoplayer2.source.dash.manifest

import android.net.Uri

class DashManifest(@JvmField val uri: Uri, @JvmField val text: String)
