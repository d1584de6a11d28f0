package app.url

/** Decides whether a URL may be used. */
interface UrlValidator {
    fun isUrlAllowed(url: String): Boolean
}
