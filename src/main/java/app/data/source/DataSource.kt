package app.data.source

import android.content.ContentValues
import app.data.table.DatabaseTable

/** Rows of the SDK's database tables. */
interface DataSource<T> {
    /** The rows whose columns equal the given values; all rows when no column is given. */
    fun queryAll(databaseTable: T, columnNames: List<String>, columnValues: List<String>): ArrayList<*>

    fun deleteByNames(databaseTable: T, columnName: String, names: List<String>): Int

    fun insert(databaseTable: T, contentValues: ContentValues)

    /** The row whose id column is [id], or null when there is none. */
    fun <R> getById(databaseTable: DatabaseTable<R>, id: Long): R?

    /** Writes [contentValues] into the row whose id column is [id]; gives the count of rows updated. */
    fun updateById(databaseTable: T, contentValues: ContentValues, id: Long): Long

    fun deleteAll(databaseTable: T): Int

    /** Each task_name of the table once. */
    fun getAllNames(databaseTable: T): ArrayList<String>

    /** Each task_id of the rows whose columns equal the given values once; of all rows when no column is given. */
    fun getIds(databaseTable: T, selection: List<String>, selectionArgs: List<String>): ArrayList<Long>

    /**
     * As [queryAll], reading only the [projection] columns (all when null). Several values for one
     * column match rows with any of them; values for different columns must all match.
     */
    fun queryRows(databaseTable: T, projection: Array<String>?, columnNames: List<String>, columnValues: List<String>): ArrayList<*>

    /** Deletes the rows whose time_in_millis is lower than [timeInMillis]; gives the count deleted. */
    fun deleteOlderThan(databaseTable: T, timeInMillis: Long): Int

    /** Deletes the rows whose id column is one of [ids]; gives the count deleted. */
    fun deleteByIds(databaseTable: T, ids: List<Long>): Int
}
