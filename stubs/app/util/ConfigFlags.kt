// Stand-in for a Play-services measurement flag holder (renamed library internal, not served by any
// package): only the members the tree calls.
package app.util

/** The configuration flags; [FLAGS] is the one holder, made when the class loads. */
class ConfigFlags private constructor() {
    companion object {
        @JvmField
        val FLAGS = ConfigFlags()
    }
}
