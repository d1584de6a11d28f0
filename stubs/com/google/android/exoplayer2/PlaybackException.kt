// Stand-in for ExoPlayer's PlaybackException (ExoPlayer is in no served package): the error the
// stand-in player reports, with an error code ([c], also named [errorCode]) telling what failed. The
// codes are this stand-in's own.
package com.google.android.exoplayer2

open class PlaybackException(message: String?, cause: Throwable?, @JvmField val errorCode: Int) :
    q_2(message, cause, errorCode) {
    companion object {
        /** A static member the tree reads to tell that this class has error codes. */
        @JvmField
        val m = ERROR_CODE_UNSPECIFIED

        /** Something unexpected failed. */
        const val ERROR_CODE_UNSPECIFIED = 1000

        /** The connection to the media's server failed or broke. */
        const val ERROR_CODE_IO_NETWORK_CONNECTION_FAILED = 2001

        /** The media's server answered with an HTTP status other than success. */
        const val ERROR_CODE_IO_BAD_HTTP_STATUS = 2004

        /** The media's manifest or playlist could not be read. */
        const val ERROR_CODE_PARSING_MANIFEST_MALFORMED = 3002
    }
}
