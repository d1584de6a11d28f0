// Stand-in for the Koin Module (renamed library copy; Koin renames are not served): only the
// members the tree calls.
package modules

/** A module of definitions; [createdAtStart] says whether they are made when the container starts. */
class ModuleBuilder(val createdAtStart: Boolean)
