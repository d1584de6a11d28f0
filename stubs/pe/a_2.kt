// Stand-in for the obfuscated Koin ParametersHolder pe.a_2 (Koin renames are not served): only the
// members the tree calls.
package pe

/** The parameters handed to a definition, in order. */
class a_2(@JvmField val a: MutableList<Any?> = ArrayList())
