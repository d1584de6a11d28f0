// Stand-in for the Koin Koin container (renamed library copy; Koin renames are not served): only the
// members the tree calls.
package app.di

import app.di.registry.ScopeRegistry

/** A dependency container with its [scopeRegistry]. */
class Koin(val scopeRegistry: ScopeRegistry)
