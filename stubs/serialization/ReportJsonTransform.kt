// Stand-in for Crashlytics' report JSON transform (renamed library copy): reads JSON with a parser per
// object, and writes report values as JSON (ENCODER).
package serialization

import android.util.JsonReader
import android.util.JsonToken
import encoders.DataEncoder
import java.io.IOException
import org.json.JSONObject

object ReportJsonTransform {
    fun interface ObjectParser {
        @Throws(IOException::class)
        fun parse(reader: JsonReader): Any?
    }

    @JvmField val ENCODER = DataEncoder { JSONObject.wrap(it).toString() }

    /** The next JSON object, as its names and values in order (objects and arrays nested alike). */
    @JvmStatic
    @Throws(IOException::class)
    fun parseObject(reader: JsonReader): Map<String, Any?> {
        val values = LinkedHashMap<String, Any?>()
        reader.beginObject()
        while (reader.hasNext()) values[reader.nextName()] = parseValue(reader)
        reader.endObject()
        return values
    }

    /** The next JSON array, each element read by [parser]. */
    @JvmStatic
    @Throws(IOException::class)
    fun parseArray(reader: JsonReader, parser: ObjectParser): List<Any?> {
        val items = ArrayList<Any?>()
        reader.beginArray()
        while (reader.hasNext()) items.add(parser.parse(reader))
        reader.endArray()
        return items
    }

    private fun parseValue(reader: JsonReader): Any? = when (reader.peek()) {
        JsonToken.BEGIN_OBJECT -> parseObject(reader)
        JsonToken.BEGIN_ARRAY -> parseArray(reader, ::parseValue)
        JsonToken.BOOLEAN -> reader.nextBoolean()
        JsonToken.NULL -> reader.nextNull().let { null }
        else -> reader.nextString()
    }
}
