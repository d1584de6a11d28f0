// Stand-in for a renamed library's argument checks (no served package holds them): verify fails on null.
package support

import java.util.Objects

object ObjectChecks {
    @JvmStatic
    fun verify(value: Any?) {
        Objects.requireNonNull(value)
    }
}
