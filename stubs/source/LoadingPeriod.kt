// Stand-in for an ExoPlayer media period that loads (renamed; ExoPlayer is in no served package):
// whether it is released, and the callback asked to continue loading it.
package source

abstract class LoadingPeriod {
    @JvmField var released = false
    abstract val callback: Callback

    interface Callback {
        fun onContinueLoading(source: LoadingPeriod)
    }
}
