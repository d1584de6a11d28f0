// Stand-in for the Play-services measurement value supplier (renamed library internal, not served
// by any package): only the members the tree calls.
package app.util

/** Supplies a value. */
interface ValueSupplier {
    fun get(): Any?
}
