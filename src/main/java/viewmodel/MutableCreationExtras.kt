// CreationExtras keeps its constructor and map internal to lifecycle-viewmodel; this copy of its
// mutable form reaches them as the library's own does, the map through the CreationExtras type
// (the compiler inherits no internal member into a class of another module).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * An implementation of [CreationExtras] that are mutable.
 *
 * @param initialExtras the initial extras to include in the [MutableCreationExtras].
 */
class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {

    init {
        // Copies the entries of initialExtras into this instance's map once, at construction.
        (this as CreationExtras).map.putAll(initialExtras.map)
    }

    /**
     * Returns the [value][T] associated with the provided [key].
     *
     * @param [key] The key used to retrieve the value.
     * @param [T] The value type.
     * @return The value associated with the key, or null if no value is found.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun <T> get(key: Key<T>): T? {
        // The cast is unchecked. The Key<T> typing on set is what keeps each stored value matching
        // its key.
        return (this as CreationExtras).map[key] as T?
    }

    /**
     * Puts a [key] and [value] pair into the [CreationExtras].
     *
     * @param key the [key] used to retrieve the value.
     * @param value the [value] associated with the key.
     */
    operator fun <T> set(key: Key<T>, value: T) {
        // Setting an existing key replaces its value.
        (this as CreationExtras).map[key] = value
    }
}
