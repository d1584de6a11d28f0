/*
 * Carries an optional response code and headers, each header name mapping to a list of values.
 */
package app.network

data class ConnectionDetail(
    val responseCode: Int? = null,
    val headers: Map<String, List<String>>? = null
)
