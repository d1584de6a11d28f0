/*
 * Serves every DataSource call on one SQLite file and creates each table lazily, with CREATE TABLE
 * IF NOT EXISTS, the first time any call reaches it through database(). Queries build their WHERE
 * clause with selection(), bind the values in order and map each row with the table's fromCursor.
 * Each delete that reaches the database then calls the table's onRowsDeleted so that cached rows
 * are dropped. getInstance hands out one instance per absolute database path.
 */
package app.data.source

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.data.table.DatabaseTable

/** The SDK's database file; each table is created the first time it is used. */
class SqliteDataSource(context: Context, name: String) :
    SQLiteOpenHelper(context, name, null, 1), DataSource<DatabaseTable<*>> {

    /**
     * Names of the tables whose create statement has run in this instance; guarded by its own
     * lock.
     */
    private val createdTables = HashSet<String>()

    /**
     * Nothing is created here, since database() creates each table on first use.
     */
    override fun onCreate(db: SQLiteDatabase) = Unit

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /** The database with [databaseTable] created in it. */
    fun database(databaseTable: DatabaseTable<*>): SQLiteDatabase {
        val db = writableDatabase
        synchronized(createdTables) {
            // add is true only for a name not yet in the set, so each table's create statement
            // runs once per instance.
            if (createdTables.add(databaseTable.name)) db.execSQL(databaseTable.createStatement)
        }
        return db
    }

    override fun queryAll(
        databaseTable: DatabaseTable<*>,
        columnNames: List<String>,
        columnValues: List<String>
    ): ArrayList<*> = queryRows(databaseTable, null, columnNames, columnValues)

    override fun queryRows(
        databaseTable: DatabaseTable<*>,
        projection: Array<String>?,
        columnNames: List<String>,
        columnValues: List<String>
    ): ArrayList<*> {
        val rows = arrayListOf<Any?>()
        // A null projection reads all columns; rows come back ordered by the id column.
        database(databaseTable).query(
            databaseTable.name, projection, selection(columnNames), columnValues.toTypedArray(), null, null, "id"
        ).use { cursor ->
            while (cursor.moveToNext()) rows.add(databaseTable.fromCursor(cursor))
        }
        return rows
    }

    override fun getAllNames(databaseTable: DatabaseTable<*>): ArrayList<String> {
        val names = arrayListOf<String>()
        // The first argument makes the query distinct, so each task_name comes once; null names
        // are skipped.
        database(databaseTable).query(true, databaseTable.name, arrayOf("task_name"), null, null, null, null, null, null)
            .use { cursor ->
                while (cursor.moveToNext()) databaseTable.getString(cursor, "task_name")?.let { names.add(it) }
            }
        return names
    }

    override fun getIds(databaseTable: DatabaseTable<*>, selection: List<String>, selectionArgs: List<String>): ArrayList<Long> {
        val ids = arrayListOf<Long>()
        // Distinct as well, so a task_id shared by several rows is listed once.
        database(databaseTable).query(
            true, databaseTable.name, arrayOf("task_id"), selection(selection), selectionArgs.toTypedArray(),
            null, null, null, null
        ).use { cursor ->
            while (cursor.moveToNext()) ids.add(databaseTable.getLong(cursor, "task_id"))
        }
        return ids
    }

    override fun deleteByNames(databaseTable: DatabaseTable<*>, columnName: String, names: List<String>): Int {
        // An empty list returns 0 without querying and without calling onRowsDeleted.
        if (names.isEmpty()) return 0
        // For example, names ["a", "b"] give "?,?", so the clause reads "columnName IN (?,?)".
        val placeholders = names.joinToString(",") { "?" }
        return database(databaseTable).delete(databaseTable.name, "$columnName IN ($placeholders)", names.toTypedArray())
            .also { databaseTable.onRowsDeleted() }
    }

    override fun deleteOlderThan(databaseTable: DatabaseTable<*>, timeInMillis: Long): Int =
        database(databaseTable).delete(databaseTable.name, "time_in_millis < ?", arrayOf(timeInMillis.toString()))
            .also { databaseTable.onRowsDeleted() }

    override fun deleteByIds(databaseTable: DatabaseTable<*>, ids: List<Long>): Int {
        if (ids.isEmpty()) return 0
        val placeholders = ids.joinToString(",") { "?" }
        return database(databaseTable).delete(
            databaseTable.name, "id IN ($placeholders)", ids.map { it.toString() }.toTypedArray()
        ).also { databaseTable.onRowsDeleted() }
    }

    override fun insert(databaseTable: DatabaseTable<*>, contentValues: ContentValues) {
        // A row that clashes on a unique key, such as the same id, replaces the stored row.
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
        database(databaseTable).delete(databaseTable.name, null, null).also { databaseTable.onRowsDeleted() }

    /**
     * "a = ? AND b = ?" for different columns, "a = ? OR a = ?" when every value is for the same
     * column (as the content provider's source builds it); null, all rows, for no column.
     */
    private fun selection(columnNames: List<String>): String? {
        if (columnNames.isEmpty()) return null
        // For example, ["a", "a"] gives "a = ? OR a = ?", ["a", "b"] gives "a = ? AND b = ?" and
        // ["a"] gives "a = ?". The values are bound in the order of the names.
        val separator = if (columnNames.all { it == columnNames.first() }) " OR " else " AND "
        return columnNames.joinToString(separator) { "$it = ?" }
    }

    companion object {
        private val instances = HashMap<String, SqliteDataSource>()

        /** The one data source of the app's database file [name] in this process. */
        @JvmStatic
        fun getInstance(context: Context, name: String): SqliteDataSource = synchronized(instances) {
            // Keyed by absolute path, so calls with the same name from different contexts share
            // one instance. Only the application context is kept, not the caller's.
            instances.getOrPut(context.getDatabasePath(name).absolutePath) {
                SqliteDataSource(context.applicationContext, name)
            }
        }
    }
}
