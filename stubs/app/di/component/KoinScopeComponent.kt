// Stand-in for the Koin KoinScopeComponent (renamed library copy; Koin renames are not served): only the
// members the tree calls.
package app.di.component

import app.di.scope.KoinScope

/** A component with its own [scope]. */
interface KoinScopeComponent {
    val scope: KoinScope
}
