// Stand-in for androidx.lifecycle.t_2, lifecycle's Observer under its R8 name (served by no
// package): the served LiveData calls onChanged, which hands the value on to c.
package androidx.lifecycle

interface t_2 : Observer<Any?> {
    fun c(value: Any?)

    override fun onChanged(value: Any?) = c(value)
}
