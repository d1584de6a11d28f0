// Stand-in for a Crashlytics report thread (obfuscated e7.q_2; renamed library copy): its name,
// importance and stack frames.
package e7

class q_2(val name: String, val importance: Int, val frames: List<Any?>)
