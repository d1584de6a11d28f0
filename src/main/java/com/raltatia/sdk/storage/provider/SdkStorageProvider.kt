package com.raltatia.sdk.storage.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import app.data.source.SqliteDataSource
import app.data.table.DatabaseTable
import app.jobs.JobFactory
import entity.JobResultRow
import entity.KeyValueRow
import entity.TaskEntity

/**
 * The SDK's storage as a content provider, so that ContentProviderDataSource can reach the SDK's
 * database from another process. Authority "<package>.com.raltatia.sdk.storage.provider"; each
 * table is a path (content://<authority>/job_results, ...), matched by JobFactory.tableName.
 * Queries, inserts, updates and deletes run on the SDK's database as given. A path whose table
 * the SDK has no definition of reads as no rows and changes nothing.
 */
class SdkStorageProvider : ContentProvider() {

    private val tables: Map<String, DatabaseTable<*>> = listOf(
        KeyValueRow.Table(),
        JobResultRow.Table(),
        TaskEntity.Table("currently_running_tasks"),
        TaskEntity.Table("scheduled_tasks"),
    ).associateBy { it.name }

    private val uris by lazy { JobFactory(context!!.applicationContext as Application) }

    private val dataSource by lazy { SqliteDataSource.getInstance(context!!, DATABASE_NAME) }

    override fun onCreate(): Boolean = true

    /** The database with the table of [uri] created in it, and that table's name; null for an unknown path. */
    private fun database(uri: Uri): Pair<SQLiteDatabase, String>? {
        val table = uris.tableName(uri)?.let { tables[it] } ?: return null
        return dataSource.database(table) to table.name
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        val (db, table) = database(uri) ?: return null
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val (db, table) = database(uri) ?: return null
        val rowId = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        return if (rowId == -1L) null else ContentUris.withAppendedId(uri, rowId)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val (db, table) = database(uri) ?: return 0
        return db.update(table, values, selection, selectionArgs)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val (db, table) = database(uri) ?: return 0
        return db.delete(table, selection, selectionArgs)
    }

    override fun getType(uri: Uri): String? =
        uris.tableName(uri)?.let { "vnd.android.cursor.dir/vnd.${context!!.packageName}.$it" }

    companion object {
        /** The SDK's database file, the one its stores use. */
        const val DATABASE_NAME = "sdk_storage.db"
    }
}
