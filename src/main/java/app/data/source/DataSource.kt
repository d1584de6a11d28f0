package app.data.source

import android.content.ContentValues

/** Rows of the SDK's database tables. */
interface DataSource<T> {
    /** The rows whose columns equal the given values; all rows when no column is given. */
    fun queryAll(databaseTable: T, columnNames: List<String>, columnValues: List<String>): ArrayList<*>

    fun deleteByNames(databaseTable: T, columnName: String, names: List<String>): Int

    fun insert(databaseTable: T, contentValues: ContentValues)
}
