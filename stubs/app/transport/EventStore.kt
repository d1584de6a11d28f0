// Stand-in for transport-runtime's SQLite event store (renamed library copy; its real members are
// private): the database and size settings that app.transport's EventPersister writes events with,
// the lookup of a stored transport context, and the function type of the store's steps.
package app.transport

import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import priority.PriorityMapping
import runtime.TransportContext

class EventStore(private val database: SQLiteDatabase, @JvmField val config: EventStoreConfig) {
    fun getDatabase(): SQLiteDatabase = database

    /** One step run on the store: on the database, a cursor or an error. */
    fun interface Function {
        fun apply(input: Any?): Any?
    }

    companion object {
        /** The id of the stored row of [context] in transport_contexts, or null when there is none. */
        @JvmStatic
        fun getTransportContextId(db: SQLiteDatabase, context: TransportContext): Long? {
            val extras = context.extras?.let { Base64.encodeToString(it, Base64.DEFAULT) }
            val args = listOfNotNull(context.backendName, PriorityMapping.toInt(context.priority).toString(), extras)
            db.query("transport_contexts", arrayOf("_id"),
                "backend_name = ? and priority = ? and " + (if (extras == null) "extras is null" else "extras = ?"),
                args.toTypedArray(), null, null, null).use { return if (it.moveToNext()) it.getLong(0) else null }
        }
    }
}

/** How much the event store may hold, in all and inline in one row. */
class EventStoreConfig(val maxStorageSizeInBytes: Long, val maxBlobByteSizePerRow: Int)
