// Stand-in for the obfuscated Play-services Preconditions class i4.n (library internal name; the
// package that serves the public class is not on the build): only the members the tree calls.
package i4

/** Argument checks. */
object n {
    /** Throws IllegalArgumentException with the formatted message when [expression] is false. */
    @JvmStatic
    fun c(expression: Boolean, errorMessageTemplate: String, vararg errorMessageArgs: Any?) {
        if (!expression) {
            throw IllegalArgumentException(String.format(errorMessageTemplate, *errorMessageArgs))
        }
    }
}
