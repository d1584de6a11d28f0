// Stand-in for ExoPlayer's Assertions (renamed into app.checks; ExoPlayer is in no served package):
// the state check the tree calls.
package app.checks

object StateChecks {
    /** Throws IllegalStateException when [expression] is false. */
    @JvmStatic
    fun checkState(expression: Boolean) {
        if (!expression) throw IllegalStateException()
    }
}
