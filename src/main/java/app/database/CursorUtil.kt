/*
 * Resolves a column index by the plain name, then the backticked name, then, on API 25 and below,
 * by a table-prefixed suffix match. Throws IllegalArgumentException listing the available columns
 * when nothing matches.
 */
package app.database

import android.database.Cursor
import android.os.Build

fun getColumnIndexOrThrow(cursor:Cursor,name:String):Int{
	var index=cursor.getColumnIndex(name)
	if(index<0){
		index=cursor.getColumnIndex("`$name`")
		if(index<0){
			index=-1
			if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.N_MR1){
				if(name.isNotEmpty()){
					// Match columns reported with a table prefix, e.g. "table.name" or "`table.name`"
					for((pos, columnName) in cursor.columnNames.withIndex()){
						// This requires at least one prefix character plus the dot, e.g. name "id"
						// needs "t.id" (length 4 = 2+2).
						if(columnName.length>=name.length+2&&
								(columnName.endsWith(".$name")||
							(columnName[0]=='`'&&columnName.endsWith(".$name`")))){
							index=pos
							break//exit loop
						}
					}
				}
			}
		}
	}
	if(index>=0)return index
	val availableColumns=try{
		cursor.columnNames.joinToString()
	}catch(e:Exception){
		"unknown"
	}
	throw IllegalArgumentException("column \'$name\' does not exist. Available columns: $availableColumns")
}
