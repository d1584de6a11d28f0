package app.data.source

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.data.table.DatabaseTable

/** The SDK's database file; each table is created the first time it is used. */
class SqliteDataSource(context: Context, name: String) :
    SQLiteOpenHelper(context, name, null, 1), DataSource<DatabaseTable<*>> {

    private val createdTables = HashSet<String>()

    override fun onCreate(db: SQLiteDatabase) = Unit

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    private fun database(databaseTable: DatabaseTable<*>): SQLiteDatabase {
        val db = writableDatabase
        synchronized(createdTables) {
            if (createdTables.add(databaseTable.name)) db.execSQL(databaseTable.createStatement)
        }
        return db
    }

    override fun queryAll(
        databaseTable: DatabaseTable<*>,
        columnNames: List<String>,
        columnValues: List<String>
    ): ArrayList<*> {
        val rows = arrayListOf<Any?>()
        val selection = columnNames.takeIf { it.isNotEmpty() }?.joinToString(" AND ") { "$it = ?" }
        database(databaseTable).query(
            databaseTable.name, null, selection, columnValues.toTypedArray(), null, null, "id"
        ).use { cursor ->
            while (cursor.moveToNext()) rows.add(databaseTable.fromCursor(cursor))
        }
        return rows
    }

    override fun deleteByNames(databaseTable: DatabaseTable<*>, columnName: String, names: List<String>): Int {
        if (names.isEmpty()) return 0
        val placeholders = names.joinToString(",") { "?" }
        return database(databaseTable).delete(databaseTable.name, "$columnName IN ($placeholders)", names.toTypedArray())
    }

    override fun insert(databaseTable: DatabaseTable<*>, contentValues: ContentValues) {
        database(databaseTable).insertWithOnConflict(
            databaseTable.name, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    override fun <R> getById(databaseTable: DatabaseTable<R>, id: Long): R? =
        database(databaseTable).query(databaseTable.name, null, "id = ?", arrayOf(id.toString()), null, null, null)
            .use { cursor -> if (cursor.moveToFirst()) databaseTable.fromCursor(cursor) else null }

    override fun updateById(databaseTable: DatabaseTable<*>, contentValues: ContentValues, id: Long): Long =
        database(databaseTable).update(databaseTable.name, contentValues, "id = ?", arrayOf(id.toString())).toLong()

    override fun deleteAll(databaseTable: DatabaseTable<*>): Int =
        database(databaseTable).delete(databaseTable.name, null, null)
}
