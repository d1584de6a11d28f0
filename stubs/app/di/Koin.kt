// Stand-in for the Koin Koin container (renamed library copy; Koin renames are not served): only the
// members the tree calls.
package app.di

import app.di.registry.ScopeRegistry
import app.di.scope.KoinScope
import logger.Level
import logger.Logger
import modules.ModuleBuilder

/** A dependency container with its [scopeRegistry]. */
class Koin(val scopeRegistry: ScopeRegistry = ScopeRegistry(KoinScope())) {

    /** Where the container logs; it logs nothing until another logger is set. */
    var logger: Logger = object : Logger(Level.NONE) {
        override fun log(level: Level, msg: String) {}
    }

    /** Declares each module's definitions in the root scope; [allowOverride] lets them replace earlier ones. */
    fun loadModules(modules: List<ModuleBuilder>, allowOverride: Boolean) {
        for (module in modules) {
            module.definitions.forEach { (type, instance) -> scopeRegistry.rootScope.declare(type, instance, allowOverride) }
        }
    }
}
