/*
 * Declares a store of string, boolean and long values by key: typed writes, reads that take a
 * fallback value def, and removal that returns an Int.
 */
package app.storage

/** String, boolean and long values stored by key. */
interface KeyValueRepository {
    fun put(key: String, value: String?)
    fun putString(key: String, value: String)
    fun putBoolean(key: String, value: Boolean)
    fun putLong(key: String, value: Long)
    fun getString(key: String, def: String?): String?
    fun getBoolean(key: String, def: Boolean): Boolean
    fun getLong(key: String, def: Long): Long
    fun remove(key: String): Int
}
