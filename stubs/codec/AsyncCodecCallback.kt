// Stand-in for ExoPlayer's asynchronous MediaCodec callback (renamed; ExoPlayer is in no served
// package): the flush bookkeeping that AppCompatRunnable's kind 2 runs under its lock.
package codec

abstract class AsyncCodecCallback {
    @JvmField val lock = Any()
    @JvmField var shutDown = false
    @JvmField var pendingFlushCount = 0

    abstract fun onError(e: IllegalStateException)

    abstract fun onFlushCompleted()
}
