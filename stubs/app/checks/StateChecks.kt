// Stand-in for ExoPlayer's Assertions (renamed into app.checks; ExoPlayer is in no served package):
// the state and argument checks the tree calls.
package app.checks

object StateChecks {
    /** Throws IllegalStateException when [expression] is false. */
    @JvmStatic
    fun checkState(expression: Boolean) {
        if (!expression) throw IllegalStateException()
    }

    /** Throws IllegalArgumentException when [expression] is false. */
    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }
}
