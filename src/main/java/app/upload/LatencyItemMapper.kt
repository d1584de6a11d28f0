/*
 * Converts a GeoPoint to and from a JSON string with twelve named fields, and casts stored data
 * entries to LatencyResultItem. revert writes every field and convert reads the same keys back, so
 * the two must change together: a key renamed in only one of them makes convert fail and return
 * EMPTY.
 */
package app.upload

import app.config.GeoPoint
import app.data.DataEntry
import app.mapper.Mapper
import app.results.BundleConverter
import app.results.LatencyResultItem
import app.throughput.UploadResult
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps a device location as JSON, and reads the latency results that a task's jobs share. [mode]
 * tells which records an instance maps; neither role needs it. A string that is not a stored
 * location reads as [GeoPoint.EMPTY].
 */
class LatencyItemMapper(val mode: Int) :
    BundleConverter<GeoPoint, String>,
    Mapper<UploadResult.Sample, LatencyResultItem> {

    /**
     * This only casts; an entry of any other type throws ClassCastException.
     */
    override fun mapFrom(entry: DataEntry) = entry as LatencyResultItem

    /**
     * Text that is not JSON at all also throws JSONException in the JSONObject constructor, and
     * ends in the same catch.
     */
    override fun convert(input: String): GeoPoint = try {
        val json = JSONObject(input)
        // Each get call throws JSONException when its key is missing or cannot be converted, so a
        // single bad field loses the whole point.
        GeoPoint(
            json.getDouble("latitude"),
            json.getDouble("longitude"),
            json.getString("provider"),
            json.getLong("location_age_nanos"),
            json.getLong("timestamp_millis"),
            json.getLong("received_at_millis"),
            json.getDouble("altitude"),
            json.getDouble("ground_speed").toFloat(),
            json.getDouble("bearing").toFloat(),
            json.getDouble("horizontal_accuracy").toFloat(),
            json.getInt("satellites"),
            json.getBoolean("is_mock_location")
        )
    } catch (e: JSONException) {
        GeoPoint.EMPTY
    }

    /**
     * Float fields are widened to Double here and narrowed back with toFloat in convert; for
     * example, a bearing of 90.5f is written as 90.5 and read back as 90.5f.
     */
    override fun revert(input: GeoPoint): String = JSONObject()
        .put("latitude", input.latitude)
        .put("longitude", input.longitude)
        .put("provider", input.provider)
        .put("location_age_nanos", input.locationAgeNanos)
        .put("timestamp_millis", input.timestampMillis)
        .put("received_at_millis", input.receivedAtMillis)
        .put("altitude", input.altitude)
        .put("ground_speed", input.groundSpeed.toDouble())
        .put("bearing", input.bearing.toDouble())
        .put("horizontal_accuracy", input.horizontalAccuracy.toDouble())
        .put("satellites", input.satellites)
        .put("is_mock_location", input.isMockLocation)
        .toString()
}
