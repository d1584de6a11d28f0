package entity

import android.content.ContentValues
import android.database.Cursor
import app.data.table.DatabaseTable

/** One stored value; the key is kept in the "id" column. */
data class KeyValueRow(val key: String, val value: String?) {

    /** The key_value_data table of the SDK's database. */
    class Table : DatabaseTable<KeyValueRow>("key_value_data", "id TEXT PRIMARY KEY, value TEXT") {
        override fun fromCursor(cursor: Cursor) =
            KeyValueRow(getString(cursor, "id")!!, getString(cursor, "value"))

        override fun toContentValues(row: KeyValueRow) = ContentValues().apply {
            put("id", row.key)
            put("value", row.value)
        }
    }
}
