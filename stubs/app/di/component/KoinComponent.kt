// Stand-in for the Koin KoinComponent (renamed library copy; Koin renames are not served): only the
// members the tree calls.
package app.di.component

import app.di.Koin

/** A component that resolves its dependencies from a container. */
interface KoinComponent {
    fun getKoin(): Koin
}
