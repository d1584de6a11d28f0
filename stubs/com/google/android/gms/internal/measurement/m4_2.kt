// Stand-in for the obfuscated Play-services measurement proto entity m4_2 (library internal, not
// served by any package): only the members the tree calls.
package com.google.android.gms.internal.measurement

/**
 * A stored value: [A] is its 1-based type number, then the optional string ([z]/[u]), number
 * ([y]/[r]) and flag ([x]/[w]) contents, the nested entities [v] and the name [t].
 */
class m4_2(
    private val type: Int,
    private val stringValue: String? = null,
    private val numberValue: Double? = null,
    private val booleanValue: Boolean? = null,
    private val entities: List<m4_2> = emptyList(),
    private val name: String = ""
) {
    fun A(): Int = type

    fun z(): Boolean = stringValue != null

    fun u(): String = stringValue ?: ""

    fun y(): Boolean = numberValue != null

    fun r(): Double = numberValue ?: 0.0

    fun x(): Boolean = booleanValue != null

    fun w(): Boolean = booleanValue ?: false

    fun v(): List<m4_2> = entities

    fun t(): String = name
}
