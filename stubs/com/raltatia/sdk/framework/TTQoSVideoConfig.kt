// Stand-in for the embedded framework SDK's video test config (the SDK is not to be had): what the
// test plays and how. An HLS playlist or a DASH manifest ([isHLS]); a live stream plays for
// [videoPlaybackLength] ms; at most [streamErrorLimit] + 1 stream errors are recorded;
// [exoplayerConfig] tunes the player (null: the library's defaults). [videoTestLink], [videoTestType]
// and [videoTestCookie] are reported with the test's settings.
package com.raltatia.sdk.framework

class TTQoSVideoConfig(
    val isHLS: Boolean = false,
    val isLiveStream: Boolean = false,
    val videoPlaybackLength: Int = T_StaticDefaultValues.getDefaultTestNotPerformedCode(),
    val streamErrorLimit: Int = 10,
    val exoplayerConfig: TTQoSExoplayerConfig? = null,
    val videoTestLink: String? = null,
    val videoTestType: Int = T_StaticDefaultValues.getDefaultTestNotPerformedCode(),
    val videoTestCookie: String? = null
)
