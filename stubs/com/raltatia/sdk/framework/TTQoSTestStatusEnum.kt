// Stand-in for the embedded framework SDK's video test statuses (the SDK is not to be had): how a test
// ended; [value] is what the test's listener is told.
package com.raltatia.sdk.framework

enum class TTQoSTestStatusEnum(val value: Int) {
    COMPLETED(0),
    MEDIA_INVALID_STATE(1),
    RENDERER_ERROR(2),
    EXOPLAYER_BEHIND_WINDOW(3),
    EXOPLAYER_TIMEOUT(4),
    API_RUNTIME_ERROR(5),
    READ_EXCEPTION(6),
    REMOTE_CONNECTION_FAILURE(7),
    EXOPLAYER_DRM_ERROR(8),
    EXOPLAYER_AUDIO_ERROR(9),
    ERROR(10),
    UNKNOWN_STATUS(11)
}
