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
}
