// Stand-in for the Koin AndroidScopeComponent (renamed library copy; Koin renames are not served): only the
// members the tree calls.
package app.di.android

import app.di.scope.KoinScope

/** An Android component (activity, fragment) with its own [scope]. */
interface AndroidScopeComponent {
    val scope: KoinScope
}
