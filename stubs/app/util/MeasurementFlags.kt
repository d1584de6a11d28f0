// Stand-in for a Play-services measurement flag holder (renamed library internal, not served by any
// package): only the members the tree calls.
package app.util

/** The measurement flags; [flags] is the one holder, made when the class loads. */
class MeasurementFlags private constructor() {
    companion object {
        @JvmField
        val flags = MeasurementFlags()
    }
}
