/*
 * Resolves a hostname, which may be null, to an IP and host pair, or returns null.
 */
package app.network

interface DnsResolver {
    fun resolve(hostname: String?): DnsResult?

    data class DnsResult(val ip: String, val host: String) {
        override fun toString(): String {
            return "Result(ip=$ip, host=$host)"
        }
    }
}
