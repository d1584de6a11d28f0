/*
 * Stores key-value pairs as rows of one table through the data source, with the key in the "id"
 * column. Booleans and longs are stored as their toString text and parsed back on read. Every
 * method locks on the data source, and nested calls re-enter the same monitor.
 */
package app.network

import app.data.source.DataSource
import app.data.table.DatabaseTable
import app.storage.KeyValueRepository
import entity.KeyValueRow

class KeyValueStore(
    private val dataSource: DataSource<DatabaseTable<*>>,
    private val keyValueTable: DatabaseTable<KeyValueRow>
) : KeyValueRepository {

    /**
     * Remove a property value for a given key
     *
     * @param key key of the property
     */
    override fun remove(key: String) = synchronized(dataSource) { deleteByKey(key) }

    /**
     * A null value is stored as a row; getString then returns null rather than the default.
     */
    override fun put(key: String, value: String?) {
        synchronized(dataSource) {
            val contentValues = keyValueTable.toContentValues(KeyValueRow(key, value))
            dataSource.insert(keyValueTable, contentValues)
        }
    }

    override fun putString(key: String, value: String) = put(key, value)

    override fun putBoolean(key: String, value: Boolean) = synchronized(dataSource) { put(key, value.toString()) }

    override fun putLong(key: String, value: Long) = synchronized(dataSource) { put(key, value.toString()) }

    fun deleteByKey(key: String) = synchronized(dataSource) {
        dataSource.deleteByNames(keyValueTable, "id", listOf(key))
    }

    fun findByKey(key: String): KeyValueRow? =
        synchronized(dataSource) {
            dataSource.queryAll(
                keyValueTable, arrayListOf("id"),
                arrayListOf(key)
            ).firstOrNull() as KeyValueRow?
        }

    override fun getBoolean(key: String, def: Boolean): Boolean = synchronized(dataSource) {
        // The default applies only when no row exists. Any text other than "true" (ignoring case),
        // including null, parses as false.
        val value = findByKey(key) ?: return def
        java.lang.Boolean.parseBoolean(value.value)
    }

    override fun getLong(key: String, def: Long): Long = synchronized(dataSource) {
        val value = findByKey(key) ?: return def
        // Non-numeric or null stored text makes parseLong throw NumberFormatException instead of
        // returning the default.
        java.lang.Long.parseLong(value.value)
    }

    override fun getString(key: String, def: String?): String? = synchronized(dataSource) {
        val value = findByKey(key) ?: return def
        value.value
    }
}
