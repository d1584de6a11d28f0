// Stand-in for the Play-services Preconditions (renamed library copy, not served by any package):
// only the members the tree calls.
package app.appcompat

/** Argument checks. */
object Preconditions {
    /** [reference] itself; throws NullPointerException when it is null. */
    @JvmStatic
    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException("null reference")
}
