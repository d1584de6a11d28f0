/*
 * Gathers several stateless roles behind one class: a SupportSQLiteOpenHelper factory, a
 * data-usage reader built on android.net.TrafficStats, a resolver that looks up a URL's host, and
 * a mapper that flattens an IcmpResult into a string-keyed map. None of the instance methods reads
 * or writes fields, so they can be called in any order and from any instance. The companion object
 * adds static helpers for XmlPullParser checks, collection access, segment lookup in an okio
 * SegmentedByteString, starting a coroutine block, and SQLite setup. In that setup,
 * ensureTableSchema creates or checks a table and its columns, while
 * restrictDatabaseFilePermissions narrows the database file's access to its owner.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.util

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.net.TrafficStats
import android.text.TextUtils
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import app.datausage.DataDirection
import app.datausage.DataInterface
import app.datausage.DataUnit
import app.datausage.DataUsageReader
import app.defaults.DefaultLoader
import app.defaults.DefaultRequest
import app.results.IcmpResult
import app.network.DnsResolver
import app.results.Mapper
import com.google.android.gms.internal.measurement.u9_2
import com.google.common.base.Predicate
import java.io.File
import java.net.InetAddress
import java.net.URL
import java.util.AbstractCollection
import java.util.Collections
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.internal.o_2
import okio.SegmentedByteString
import org.xmlpull.v1.XmlPullParser
import pb.j_2
import pb.m0_2
import pb.u0_2

class IcmpResultMapper : ValueSupplier, SupportSQLiteOpenHelper.Factory, Mapper<Any, Map<String?, Any?>>, DnsResolver, DefaultLoader,
    DataUsageReader {
    /**
     * Builds a new framework-backed helper on each call and passes every Configuration field
     * straight through, so no helper is cached or shared between calls.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return FrameworkSQLiteOpenHelper(
            configuration.context,
            configuration.name,
            configuration.callback,
            configuration.useNoBackupDirectory,
            configuration.allowDataLossOnRecovery
        )
    }

    /**
     * Reads the device-wide counters since boot directly from TrafficStats on every call; nothing
     * is buffered, so two calls can return different values.
     */
    override fun getTotalDownloadBytes(): Long {
        return TrafficStats.getTotalRxBytes()
    }

    override fun getTotalUploadBytes(): Long {
        return TrafficStats.getTotalTxBytes()
    }

    override fun getUidDownloadBytes(uid: Int): Long {
        return TrafficStats.getUidRxBytes(uid)
    }

    /**
     * Adds the received and sent counters of one uid; for example, 1,200 bytes received and 300
     * sent give 1,500.
     */
    override fun getUidTotalBytes(uid: Int): Long {
        return TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid)
    }

    override fun getUidUploadBytes(uid: Int): Long {
        return TrafficStats.getUidTxBytes(uid)
    }

    /**
     * Mobile figures come directly from TrafficStats, while Wi-Fi is taken as the device total
     * minus the mobile part. For example, 10,000 received bytes in all with 4,000 on mobile gives
     * 6,000 for WIFI, DOWNLOAD, BYTES. OPERATIONS yields 0 for every interface and direction. Each
     * nested when is an exhaustive expression over its enum, so this body never returns null
     * despite the nullable type.
     */
    override fun getTrafficBytes(
        dataInterface: DataInterface,
        dataDirection: DataDirection,
        dataUnit: DataUnit
    ): Long? {
        return when (dataInterface) {
            DataInterface.MOBILE -> when (dataDirection) {
                DataDirection.UPLOAD -> when (dataUnit) {
                    DataUnit.BYTES -> TrafficStats.getMobileTxBytes()
                    DataUnit.PACKETS -> TrafficStats.getMobileTxPackets()
                    DataUnit.OPERATIONS -> 0L
                }

                DataDirection.DOWNLOAD -> when (dataUnit) {
                    DataUnit.BYTES -> TrafficStats.getMobileRxBytes()
                    DataUnit.PACKETS -> TrafficStats.getMobileRxPackets()
                    DataUnit.OPERATIONS -> 0L
                }
            }

            DataInterface.WIFI -> when (dataDirection) {
                DataDirection.UPLOAD -> when (dataUnit) {
                    DataUnit.BYTES -> TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes()
                    DataUnit.PACKETS -> TrafficStats.getTotalTxPackets() - TrafficStats.getMobileTxPackets()
                    DataUnit.OPERATIONS -> 0L
                }

                DataDirection.DOWNLOAD -> when (dataUnit) {
                    DataUnit.BYTES -> TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes()
                    DataUnit.PACKETS -> TrafficStats.getTotalRxPackets() - TrafficStats.getMobileRxPackets()
                    DataUnit.OPERATIONS -> 0L
                }
            }
        }
    }

    /**
     * Supplies no default for any request; every caller gets null.
     */
    override fun loadDefault(request: DefaultRequest): Any? {
        return null
    }

    /**
     * Parses the string as a URL, resolves only its host part and returns one address with its
     * canonical name. The lookup can block while it runs. Any exception, including one from a null
     * or malformed string or an unknown host, is swallowed and yields null.
     */
    override fun resolve(urlString: String?): DnsResolver.DnsResult? {
        try {
            val url: URL = URL(urlString)
            val inetAddress: InetAddress = InetAddress.getByName(url.getHost())
            return DnsResolver.DnsResult(
                inetAddress.hostAddress,
                inetAddress.canonicalHostName
            )
        } catch (ignored: Exception) {
            return null
        }
    }

    override fun get(): Any? {
        val flags = ConfigFlags.FLAGS
        return u9_2.l.zza().zzd()
    }

    /**
     * Throws ClassCastException unless metrics is an IcmpResult; after the cast on the first call,
     * the later lines use the smart-cast value. Each field goes into a fresh HashMap under its own
     * THROUGHPUT_ICMP_ key through CommonUtils.putMapIfNotNull. The map is new on each call and
     * belongs to the caller.
     */
    override fun map(metrics: Any): Map<String?, Any?> {
        val metricsMap: MutableMap<String?, Any?> = HashMap<String?, Any?>()
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_CONFIG_PACKET_COUNT",
            (metrics as IcmpResult).packetCount
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_CONFIG_PACKET_SIZE",
            metrics.packetSize
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_CONFIG_PACKET_DELAY",
            metrics.packetDelay
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_CONFIG_ARGUMENTS",
            metrics.arguments
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_MAX_LATENCY",
            metrics.maxLatency
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_MIN_LATENCY",
            metrics.minLatency
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_AVG_LATENCY",
            metrics.avgLatency
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_PACKETS_SENT",
            metrics.packetsSent
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_PACKETS_LOST",
            metrics.packetsLost
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_PACKETS_LOST_PERCENTAGE",
            metrics.packetsLostPercentage
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_BYTES_SENT",
            metrics.bytesSent
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_TEST_STATUS",
            metrics.testStatus
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_TEST_SERVER",
            metrics.testServer
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_TRACEROUTE_TEST_STATUS",
            metrics.tracerouteTestStatus
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_TRACEROUTE_NODE_INFO",
            metrics.tracerouteNodeInfo
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_TRACEROUTE_TTL",
            metrics.tracerouteTtl
        )
        CommonUtils.putMapIfNotNull(
            metricsMap,
            "THROUGHPUT_ICMP_EVENTS",
            metrics.events
        )
        return metricsMap
    }

    companion object {
        /**
         * INSTANCE and LEGACY_INSTANCE are separate objects, but the class has no fields, so they
         * behave the same.
         */
        @JvmField
        val INSTANCE: IcmpResultMapper = IcmpResultMapper()

        @JvmField
        val LEGACY_INSTANCE: IcmpResultMapper = IcmpResultMapper()

        /**
         * Scans attributes by index and returns the value of the first one whose name equals the
         * namespace argument, or null when none matches. The comparison uses ==, so matching is
         * exact and case-sensitive.
         */
        @JvmStatic
        fun findAttributeValue(parser: XmlPullParser, namespace: String?): String? {
            var i = 0
            val count = parser.attributeCount
            while (i < count) {
                if (parser.getAttributeName(i) == namespace) {
                    return parser.getAttributeValue(i)
                }
                i++
            }
            return null
        }

        @JvmStatic
        fun isStartTag(parser: XmlPullParser): Boolean {
            return parser.eventType == XmlPullParser.START_TAG
        }

        @JvmStatic
        fun isStartTagNamed(parser: XmlPullParser, elementName: String?): Boolean {
            // Both tag checks look only at the parser's current event and never advance it.
            return isStartTag(parser) && parser.name == elementName
        }

        @JvmStatic
        fun isEndTagNamed(parser: XmlPullParser, elementName: String?): Boolean {
            return parser.eventType == XmlPullParser.END_TAG && parser.name == elementName
        }

        /**
         * Returns only the first element the iterator yields, or defaultValue for an empty
         * collection. Which element comes first depends on the collection's iteration order.
         */
        @JvmStatic
        fun firstOrDefault(iterable: AbstractCollection<*>, defaultValue: String?): Any? {
            val iterator: MutableIterator<*> = iterable.iterator()
            return if (iterator.hasNext()) iterator.next() else defaultValue
        }

        @JvmStatic
        fun formatMessage(value: Any?, tag: String?, format: String) {
            String.format(format, value)
        }

        /**
         * A List is read by index and throws NoSuchElementException when it is empty. Any other
         * iterable is walked to its end, and an empty one fails on the first next() call.
         */
        @JvmStatic
        fun last(list: Iterable<*>): Any? {
            if (list is List<*>) {
                if (list.isEmpty()) {
                    throw NoSuchElementException()
                }
                return list.get(list.size - 1)
            }
            val iterator: Iterator<*> = list.iterator()
            var last: Any?
            do {
                last = iterator.next()
            } while (iterator.hasNext())
            return last
        }

        // Binary search over the segment directory for the segment that holds the given position.
        @JvmStatic
        fun findSegmentIndex(segment: SegmentedByteString, timeUs: Int): Int {
            val directory = segment.directory
            // Searches the directory for position+1 and returns the segment on an exact hit,
            // otherwise the insertion point. Only the first segments.size entries are searched.
            // With directory [3, 7, 10], position 5 looks for 6, misses and lands on index 1;
            // position 6 finds 7 at index 1; position 2 finds 3 at index 0.
            val value = timeUs + 1
            var left = 0
            var right = segment.segments.size - 1
            val index = run {
                while (left <= right) {
                    val mid = (left + right) ushr 1
                    val midValue = directory[mid]
                    when {
                        midValue < value -> left = mid + 1
                        midValue > value -> right = mid - 1
                        else -> return@run mid
                    }
                }
                -left - 1
            }
            // A miss leaves -left-1 in index, and inv() turns it back into left, the first entry
            // greater than the searched value.
            return if (index < 0) index.inv() else index
        }

        @JvmStatic
        fun removeMatchingInRange(list: MutableList<Any?>, predicate: Predicate<Any?>, fromIndex: Int, toIndex: Int) {
            // Walks backwards so that removing an item above toIndex never shifts the indices
            // still to be visited or the range removed next. The item at toIndex itself is neither
            // tested nor removed.
            for (i in list.indices.reversed()) {
                if (i > toIndex && predicate.apply(list[i])) {
                    list.removeAt(i)
                }
            }
            // Drops every item from fromIndex up to, but not including, toIndex regardless of the
            // predicate. It also runs from the top down, so the lower indices stay valid.
            for (i in toIndex - 1 downTo fromIndex) {
                list.removeAt(i)
            }
        }

        // Starts the block without dispatching and returns its result, or COROUTINE_SUSPENDED if it has to wait.
        @JvmStatic
        fun runSafely(
            uCont: o_2<Any?>,
            completion: o_2<Any?>,
            function: Function2<Any?, Any?, Any?>
        ): Any? {
            var e: Any?
            try {
                // The block receives completion as its first argument and uCont as its second. A
                // throwable it raises is captured as j_2(th) instead of escaping.
                e = function.invoke(completion, uCont)
            } catch (th: Throwable) {
                e = j_2(th)
            }
            // When the block itself suspended, uCont.v is skipped and the caller receives
            // COROUTINE_SUSPENDED.
            if (e === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            // Otherwise the outcome goes to uCont.v. A u0_2.b result maps to COROUTINE_SUSPENDED,
            // and a j_2 result rethrows its a. An m0_2 result is unwrapped to its a unless that is
            // null, in which case r itself is returned.
            return when (val r = uCont.v(e)) {
                u0_2.b -> COROUTINE_SUSPENDED
                is j_2 -> throw r.a
                else -> (r as? m0_2)?.a ?: r
            }
        }


        @JvmStatic
        fun ensureTableSchema(
            dbHelper: AppLog,
            db: SQLiteDatabase,
            tableName: String,
            createSql: String,
            requiredColumns: String,
            columnAdditions: Array<String>?
        ) {
            // Problems in the existence check are logged through warn, while a failure in the
            // column checks goes through error and is rethrown.
            val logger = dbHelper.warn

            // 1) Check existence
            val exists: Boolean
            var item: Cursor? = null
            var err: SQLiteException? = null
            try {
                // Asks SQLITE_MASTER whether a table with this name exists. A failed query or a
                // failed moveToFirst is kept in err instead of being thrown, and exists is then
                // false.
                item = try {
                    db.query(
                        "SQLITE_MASTER",
                        arrayOf("name"),
                        "name=?",
                        arrayOf(tableName),
                        null, null, null
                    )
                } catch (sq: SQLiteException) {
                    err = sq
                    null
                }
                if (err == null) {
                    exists = try {
                        item!!.moveToFirst()
                    } catch (sq: SQLiteException) {
                        err = sq
                        false
                    }
                } else {
                    exists = false
                }
                if (err != null) {
                    logger.logWithTwoArgs(tableName, err, "Error querying for table")
                }
            } finally {
                // The cursor is closed on every path, including when moveToFirst threw.
                item?.close()
            }

            // Both a failed lookup and a missing table lead to running createSql. An
            // SQLiteException from createSql is not caught here, so it leaves the method before
            // any column check.
            if (err != null) {
                // table query failed → create it
                db.execSQL(createSql)
            } else if (!exists) {
                // no such table → create it
                db.execSQL(createSql)
            }

            // 2) Verify & migrate columns
            try {
                val existingCols = HashSet<String>()
                // LIMIT 0 returns no rows but still reports the table's column names, which fill
                // existingCols.
                item = db.rawQuery("SELECT * FROM $tableName LIMIT 0", null)
                try {
                    Collections.addAll(existingCols, *item!!.columnNames)
                } finally {
                    item!!.close()
                }

                // ensure each required column is present
                for (col in requiredColumns.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                    // Removing each required name leaves only unaccounted columns in the set. A
                    // missing name, or one listed twice, throws. The split drops only trailing
                    // empty pieces and keeps spaces, so names must match the columns exactly.
                    if (!existingCols.remove(col)) {
                        throw SQLiteException("Table $tableName is missing required column: $col")
                    }
                }

                // add migration columns if missing
                columnAdditions?.let { additions ->
                    var i = 0
                    // columnAdditions is read as pairs: a column name at even index i and the SQL
                    // that adds it at i+1. The SQL runs only when that column is absent; for
                    // ["age", "ALTER TABLE t ADD COLUMN age"], a table lacking age gets the ALTER
                    // run once.
                    while (i < additions.size) {
                        if (!existingCols.remove(additions[i])) {
                            db.execSQL(additions[i + 1])
                        }
                        i += 2
                    }
                }

                // report extra columns
                if (existingCols.isNotEmpty()) {
                    // Anything still in existingCols was neither required nor listed for
                    // migration; it is only logged and never dropped.
                    logger.logWithTwoArgs(
                        tableName,
                        TextUtils.join(", ", existingCols),
                        "Table has extra columns. table, columns"
                    )
                }
            } catch (e: SQLiteException) {
                // Every SQLiteException from the column steps, including the missing-column one
                // thrown above, is logged with the table name and then rethrown to the caller.
                dbHelper.error.logWithArg(tableName, "Failed to verify columns on table that was just created")
                throw e
            }
        }

        @JvmStatic
        fun restrictDatabaseFilePermissions(dbHelper: AppLog, db: SQLiteDatabase) {
            // First clears read and write for everyone, then grants them back to the owner only;
            // in the reverse order, the final clear would also remove the owner's bits. A failing
            // step only logs a warning, and the remaining steps still run.
            val dbFile = File(db.path)
            if (!dbFile.setReadable(false, false)) {
                dbHelper.warn.log("Failed to turn off database read permission")
            }
            if (!dbFile.setWritable(false, false)) {
                dbHelper.warn.log("Failed to turn off database write permission")
            }
            if (!dbFile.setReadable(true, true)) {
                dbHelper.warn.log("Failed to turn on database read permission for owner")
            }
            if (!dbFile.setWritable(true, true)) {
                dbHelper.warn.log("Failed to turn on database write permission for owner")
            }
        }
    }
}
