// Stand-in for Firebase components' container and factory (renamed library copies): what a component
// is made from, and the factory that makes it.
package components

interface ComponentContainer {
    fun <T> get(type: Class<T>): T?
    fun <T> setOf(type: Class<T>): Set<T>
}

fun interface ComponentFactory {
    fun create(container: ComponentContainer): Any?
}
