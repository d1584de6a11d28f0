/*
 * Renders a Bundle as a brace-wrapped key:value string for logging, recursing into nested Bundles.
 */
package app.bundle

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle

fun Bundle.logToString():String{
    val ret=StringBuilder("{")
    var firstTime=true
    keySet().forEach {
        // Skips the comma before the first entry, so the result reads {a:1,b:2} with no leading
        // separator.
        if(firstTime)firstTime=false
        else ret.append(',')
        val value=get(it)
        if(value is Bundle){
            ret.append(it).append(':').append(value.logToString())
        }else{
            ret.append(it).append(':').append(value)
        }
    }
    return ret.append('}').toString()
}

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
inline fun <reified T: Enum<T>> Bundle.putEnumExtra(key:String,
                                                    enumValue:T?){
    // Stores the constant's name, or null when enumValue is null.
    putString(key,enumValue?.name)
}
