// Stand-in for the obfuscated Play-services measurement array value e_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/** An array value whose slots may be empty. */
class e_2 : o_2 {
    private val values = ArrayList<o_2?>()

    /** The number of slots. */
    fun h(): Int = values.size

    /** Stores [value] at [index], growing the array with empty slots when needed. */
    fun p(index: Int, value: o_2?) {
        while (values.size <= index) {
            values.add(null)
        }
        values[index] = value
    }

    /** The value at [index]; an empty slot or an index past the end reads as undefined. */
    fun i(index: Int): o_2 = values.getOrNull(index) ?: o_2.a

    /** Whether the slot at [index] holds a value. */
    fun q(index: Int): Boolean = values.getOrNull(index) != null

    /** The slot indices, in order. */
    fun m(): Iterable<Int> = 0 until values.size

    override fun a(): String = values.joinToString(",") { it?.a() ?: "" }

    override fun b(): Double = Double.NaN

    override fun d(): Boolean = true
}
