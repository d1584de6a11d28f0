// Stand-in for the Koin KClass name helper (renamed library copy; Koin renames are not served):
// only the members the tree calls.
package app.ext

import kotlin.reflect.KClass

/** The JVM name of the class, which stays the same for every lookup of it. */
fun KClass<*>.getQualifiedName(): String = java.name
