// Stand-ins for Firebase platform-info (obfuscated y7; renamed library copies): a library's version
// (d_2), the shared registry of versions (c_2, its one instance b), and the user-agent publisher made
// from both (b_2).
package y7

class d_2

class c_2 {
    companion object {
        @JvmField @Volatile var b: c_2? = null
    }
}

class b_2(val libraries: Set<*>, val registrar: c_2)
