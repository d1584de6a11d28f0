// Stand-in for the obfuscated Koin Qualifier qe.a_2 (Koin renames are not served): only the
// members the tree calls.
package qe

/** Tells apart definitions of the same type. */
interface a_2
