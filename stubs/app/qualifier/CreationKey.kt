// Stand-in for the Koin Qualifier (renamed library copy; Koin renames are not served): only the
// members the tree calls.
package app.qualifier

/** Tells apart definitions of the same type by [value]. */
interface CreationKey {
    val value: String
}
