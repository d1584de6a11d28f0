/*
 * Passes sqLiteQuery to db.l with null as the second argument and returns its Cursor.
 */
package app.database

import android.database.Cursor
import f1.u_2
import f1.w

fun query(db:u_2,sqLiteQuery:w):Cursor{
	return db.l(sqLiteQuery,null)
}
