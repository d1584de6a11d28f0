// Stand-in for the Koin Scope (renamed library copy; Koin renames are not served): only the
// members the tree calls.
package app.di.scope

import kotlin.reflect.KClass

/** A scope that definitions are resolved in, from the [instances] declared in it. */
class KoinScope(private val instances: MutableMap<KClass<*>, Any> = HashMap()) {

    /** Returns the instance for [clazz]; throws IllegalStateException when there is none. */
    fun get(qualifier: Any?, clazz: KClass<*>, parameters: Any?): Any? =
        synchronized(instances) { instances[clazz] }
            ?: throw IllegalStateException("No definition found for ${clazz.qualifiedName}")

    /** [get] in the argument order the obfuscated callers use: parameters, class, qualifier. */
    fun a(parameters: Any?, clazz: KClass<*>, qualifier: Any?): Any? = get(qualifier, clazz, parameters)

    /** Declares [instance] under [clazz]; one already declared is replaced only when [allowOverride]. */
    fun declare(clazz: KClass<*>, instance: Any, allowOverride: Boolean) = synchronized(instances) {
        check(allowOverride || clazz !in instances) { "Definition for ${clazz.qualifiedName} already declared" }
        instances[clazz] = instance
    }
}
