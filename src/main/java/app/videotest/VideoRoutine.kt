package app.videotest

/** The platform a headless video test plays from. */
enum class VideoRoutine {
    YOUTUBE,
    RALTATIA,
    FACEBOOK,
    NETFLIX,
    CLOUDFRONT,
    CLOUDFLARE,
    GOOGLECLOUD,
    AKAMAI,
    UNKNOWN;

    fun getPlatformName(): String = name

    companion object {
        /** The routine named [name]; UNKNOWN for any other name. */
        @JvmStatic
        fun fromString(name: String): VideoRoutine = values().firstOrNull { it.name == name } ?: UNKNOWN
    }
}
