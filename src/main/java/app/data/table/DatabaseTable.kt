package app.data.table

import android.content.ContentValues
import android.database.Cursor
import app.database.getColumnIndexOrThrow

/** A table of the SDK's database: its name, its columns and how its rows map to values. */
abstract class DatabaseTable<T>(val name: String, private val columns: String) {

    val createStatement: String
        get() = "CREATE TABLE IF NOT EXISTS $name ($columns)"

    abstract fun fromCursor(cursor: Cursor): T

    abstract fun toContentValues(row: T): ContentValues

    fun getString(cursor: Cursor, columnName: String): String? =
        cursor.getString(getColumnIndexOrThrow(cursor, columnName))

    fun getLong(cursor: Cursor, columnName: String): Long =
        cursor.getLong(getColumnIndexOrThrow(cursor, columnName))

    /** Called after rows of the table were deleted; a table that caches rows drops them here. */
    open fun onRowsDeleted() {}
}
