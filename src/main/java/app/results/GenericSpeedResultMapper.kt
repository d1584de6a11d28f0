package app.results

/** Maps the result of a speed test as a whole to its report row values. */
class GenericSpeedResultMapper : Mapper<SpeedResult, HashMap<String, Any?>> {
    override fun map(input: SpeedResult): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        map["SPEED_DOWNLOAD"] = input.download
        map["SPEED_UPLOAD"] = input.upload
        map["SPEED_LATENCY"] = input.latency
        return map
    }
}
