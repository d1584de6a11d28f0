// Stand-in for the obfuscated Room database (f1.u_2; obfuscated library internals, not served):
// runs a query on its SQLite database.
package f1

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.CancellationSignal

open class u_2(private val db: SQLiteDatabase) {
    fun l(query: w, signal: CancellationSignal?): Cursor = db.rawQuery(query.sql, null, signal)
}
