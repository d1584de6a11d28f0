// Stand-in for the Koin Module (renamed library copy; Koin renames are not served): only the
// members the tree calls.
package modules

import kotlin.reflect.KClass

/** A module of definitions; [createdAtStart] says whether they are made when the container starts. */
class ModuleBuilder(val createdAtStart: Boolean) {
    /** The module's single instances, by the type they are looked up under. */
    val definitions = LinkedHashMap<KClass<*>, Any>()

    /** Declares [instance] as this module's one [type]. */
    fun single(type: KClass<*>, instance: Any) {
        definitions[type] = instance
    }
}
