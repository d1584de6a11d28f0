package app.ping

import org.json.JSONArray

/** Reads the configured test servers of a server response test. */
object ServerListParser {

    /** A test server; a coordinate not given is -32768.0. */
    class Server(val address: String, val latitude: Double, val longitude: Double)

    /**
     * Each element is {"address": host, "latitude": deg, "longitude": deg}; one without an address is
     * skipped.
     */
    @JvmStatic
    fun parse(servers: JSONArray): ArrayList<Server> {
        val list = ArrayList<Server>()
        for (i in 0 until servers.length()) {
            val json = servers.optJSONObject(i) ?: continue
            val address = json.optString("address", "")
            if (address.isEmpty()) {
                continue
            }
            list.add(Server(address, json.optDouble("latitude", -32768.0), json.optDouble("longitude", -32768.0)))
        }
        return list
    }
}
