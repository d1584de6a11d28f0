/*
 * Reads and writes table rows through a content provider. The URI for each table comes from the
 * injected JobFactory. Every provider call runs through the private execute helper. It acquires a
 * client, runs the given action and releases the client. If any exception is thrown, it reports it
 * to the crash reporter and returns null. Reads map cursor rows with the table's fromCursor,
 * getString or getLong, and selection strings come from buildSelection or buildInClause. Each
 * delete that reaches the provider then calls the table's onRowsDeleted and falls back to 0 when
 * no count came back.
 */
package app.data.provider

import android.annotation.SuppressLint
import android.content.ContentProviderClient
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.core.DeviceSdk
import app.reporting.CrashReporter
import app.data.source.DataSource
import app.data.table.DatabaseTable
import app.jobs.JobFactory

class ContentProviderDataSource(
    private val contentResolver: ContentResolver,
    private val sdkProviderUris : JobFactory,
    private val deviceSdk: DeviceSdk,
    private val crashReporter: CrashReporter,
) : DataSource<DatabaseTable<*>>
{
    override fun <T> getById(databaseTable: DatabaseTable<T>, id: Long): T?
    {
        val uri = sdkProviderUris.buildContentUri(databaseTable)
        // A null from execute, meaning no client or a reported exception, ends the lookup with
        // null. Otherwise only the first matching row is mapped, and use closes the cursor.
        val queried = contentResolver.execute(uri) { it?.query(uri, null, "id=?", arrayOf(id.toString()), null) } ?: return null

        queried.use { cursor ->
            return if (cursor.moveToFirst()) {
                databaseTable.fromCursor(cursor)
            } else null
        }
    }

    override fun getAllNames(databaseTable: DatabaseTable<*>): ArrayList<String>
    {
        val taskNames = arrayListOf<String>()
        // No selection is passed, so every distinct task_name in the table is collected in id
        // order. Rows where getString gives null are skipped.
        queryColumn(databaseTable, "task_name", listOf(), listOf()) { cursor ->
            databaseTable.getString(cursor, "task_name")?.let { taskNames.add(it) }
        }

        return taskNames
    }

    override fun getIds(databaseTable: DatabaseTable<*>, selection: List<String>, selectionArgs: List<String>): ArrayList<Long>
    {
        val ids = arrayListOf<Long>()
        // Rows are filtered by buildSelection over the given columns, and each distinct task_id
        // row adds one id.
        queryColumn(databaseTable, "task_id", selection, selectionArgs) {
            ids.add(databaseTable.getLong(it,"task_id"))
        }
        return ids
    }


    override fun queryAll(databaseTable: DatabaseTable<*>, columnNames: List<String>, columnValues: List<String>): ArrayList<*>
    {
        // A null projection asks the provider for all columns of each row.
        return queryRows(databaseTable, null, columnNames, columnValues)
    }

    override fun queryRows(databaseTable: DatabaseTable<*>, projection: Array<String>?, columnNames: List<String>, columnValues: List<String>): ArrayList<*>
    {
        val rows = arrayListOf<Any?>()
        val uri = sdkProviderUris.buildContentUri(databaseTable)
        contentResolver.execute(uri) { client ->
            try {
                // columnValues fill the ? placeholders in order, so they must line up one to one
                // with columnNames. Rows come back sorted by id.
                client?.query(uri, projection, buildSelection(columnNames, columnValues), columnValues.toTypedArray(), "id")
                    ?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            do {
                                rows.add(databaseTable.fromCursor(cursor))
                            } while (cursor.moveToNext())
                        }
                    }
            }catch (exception:Exception){
                // A failure while reading is reported here, and the rows gathered before it are
                // still returned.
                crashReporter.report(exception, "Exception when reading All items from ContentProviderDatabaseDataSource")
            }
        }
        return rows
    }

    /** Runs a DISTINCT query on a single column and hands every row to [callBack]. */
    private fun queryColumn( databaseTable: DatabaseTable<*>, columnName: String, selection:List<String>, selectionArgs:List<String>, callBack: (Cursor) -> Unit)
    {
        val uri = sdkProviderUris.buildContentUri(databaseTable)
        contentResolver.execute(uri) { client ->
            client?.query(uri, arrayOf("DISTINCT $columnName"), buildSelection(selection, selectionArgs), selectionArgs.toTypedArray(), "id")?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do { callBack(cursor) } while (cursor.moveToNext())
                }
            }
        }
    }

    override fun updateById(databaseTable: DatabaseTable<*>, contentValues: ContentValues, id: Long): Long
    {
        val uri = sdkProviderUris.buildContentUri(databaseTable)
        // The provider's updated-row count is widened to Long. It is 0 when there is no client or
        // execute fails.
        return contentResolver.execute(uri) { it?.update(uri, contentValues, "id=?", arrayOf(id.toString())) }?.toLong() ?:0
    }

    /** Deletes every row whose time_in_millis is lower than the given value. */
    override fun deleteOlderThan(databaseTable: DatabaseTable<*>, timeInMillis: Long): Int
    {
        val uri = sdkProviderUris.buildContentUri(databaseTable)
        return contentResolver.execute(uri) {
            it?.delete(uri, "time_in_millis<?", arrayOf(timeInMillis.toString())) ?: 0
        }.let {
            // This runs even when execute returned null after a reported exception.
            databaseTable.onRowsDeleted()
            it ?: 0
        }
    }

    override fun deleteByIds(databaseTable: DatabaseTable<*>, ids: List<Long>): Int
    {
        // The early return keeps buildInClause from reading items[0] of an empty list.
        // onRowsDeleted is not called in this case.
        if (ids.isEmpty()){ return 0 }

        val uri = sdkProviderUris.buildContentUri(databaseTable)
        return contentResolver.execute(uri) {
            // Ids are not strings, so the clause stays unquoted, for example id IN (3, 7), and
            // needs no selection arguments.
            it?.delete(uri, buildInClause("id",ids), null) ?: 0
        }.let {
            databaseTable.onRowsDeleted()
            it ?: 0
        }
    }

    override fun deleteByNames(databaseTable: DatabaseTable<*>, columnName: String, names: List<String>): Int
    {
        if (names.isEmpty()){ return 0 }

        val uri = sdkProviderUris.buildContentUri(databaseTable)
        return contentResolver.execute(uri) {
            // String names are quoted by buildInClause, so a, b'c in column name becomes name IN
            // ('a', 'b''c').
            it?.delete(uri, buildInClause(columnName, names), null) ?: 0
        }.let {
            databaseTable.onRowsDeleted()
            it ?: 0
        }
    }

    override fun deleteAll(databaseTable: DatabaseTable<*>): Int
    {
        val uri = sdkProviderUris.buildContentUri(databaseTable)
        return contentResolver.execute(uri) {
            // A null selection deletes every row the provider exposes at this URI.
            it?.delete(uri, null, null) ?: 0
        }.let {
            databaseTable.onRowsDeleted()
            it ?: 0
        }
    }

    override fun insert(databaseTable: DatabaseTable<*>, contentValues: ContentValues)
    {
        val uri = sdkProviderUris.buildContentUri(databaseTable)
        contentResolver.execute(uri) {
            // The row URI returned by the provider is discarded.
            it?.insert(uri, contentValues)
        }
    }

    /** Joins the columns with AND when they differ, with OR when they all name the same column. */
    private fun buildSelection(columnNames: List<String>, columnValues: List<String>): String?
    {
        // Returns null, meaning no WHERE clause, when either list is empty.
        return if (columnNames.isNotEmpty()  && columnValues.isNotEmpty())
        {
            val firstColumnName = columnNames.first()
            // Example: type, state gives type = ? AND state = ?, while type, type gives type = ?
            // OR type = ?.
            val useAnd = columnNames.any { it != firstColumnName }

            val sb = StringBuilder()
            columnNames.forEachIndexed { index, columnName ->
                sb.append("$columnName = ?")
                if (index < columnNames.size - 1)
                {
                    if (useAnd) sb.append(" AND ")
                    else sb.append(" OR ")
                }
            }
            sb.toString()
        } else { null }
    }

    @SuppressLint("NewApi")
    private fun <T> ContentResolver.execute(uri: Uri, function: (client: ContentProviderClient?) -> T): T?
    {
        return try
        {
            val client = acquireContentProviderClient(uri)
            val value = function(client)
            // ContentProviderClient.close exists only from API 24, hence the SuppressLint. Older
            // devices use the deprecated release instead.
            if (deviceSdk.isSdkAtLeast24()) client?.close()
            else {
                @Suppress("DEPRECATION")
                client?.release()
            }
            value
        }catch (e:Exception){
            crashReporter.report(e, "Exception when executing transaction in ContentProviderDataBaseSource")
            // Callers treat this null as failure and substitute null, an empty list or 0.
            null
        }
    }

    companion object
    {
        fun buildInClause(columnName:String, items:List<Any>): String
        {
            // Only the first item decides quoting, so a mixed list follows its first element's
            // type. The list must not be empty.
            return when(items[0]) {
                is String -> {
                    // Quotes are doubled so each value stays inside its SQL string literal
                    items.joinToString(prefix = "$columnName IN (", postfix = ")") { "'${it.toString().replace("'", "''")}'" }
                }
                else -> {
                    items.joinToString(prefix = "$columnName IN (", postfix = ")")
                }
            }
        }
    }
}
