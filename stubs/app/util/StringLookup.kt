// Stand-in for the Play-services measurement string lookup (renamed library internal, not served
// by any package): only the members the tree calls.
package app.util

/** Looks up a string for a pair of names; null when there is none. */
interface StringLookup {
    fun lookup(first: String?, second: String?): String?
}
