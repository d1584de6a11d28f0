// Stand-in for the Koin ScopeRegistry (renamed library copy; Koin renames are not served): only the
// members the tree calls.
package app.di.registry

import app.di.scope.KoinScope

/** The scopes of one Koin container, starting from its [rootScope]. */
class ScopeRegistry(val rootScope: KoinScope)
