/*
 * Holds a page title and position; index repeats position for Java callers.
 */
package app.model

data class ScreenPage(
    val title: String,
    val position: Int
) {
    @JvmField
    val index: Int = position
}
