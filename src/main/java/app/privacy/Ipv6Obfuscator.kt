package app.privacy

import app.ip.IpObfuscator
import java.net.Inet6Address
import java.net.InetAddress

/**
 * Obfuscates an IPv6 address by keeping its 64-bit network prefix and zeroing the interface
 * part: 2001:db8:85a3:8d3:1319:8a2e:370:7348 gives 2001:db8:85a3:8d3::. A zone suffix (%wlan0)
 * is dropped.
 */
class Ipv6Obfuscator : IpObfuscator {

    override fun obfuscate(address: String?): String? {
        val text = address?.trim()?.substringBefore('%') ?: return null
        // Only an address literal is parsed, so no name is ever looked up.
        if (text.isEmpty() || !text.contains(':') || !text.all { it.isLetterOrDigit() || it == ':' || it == '.' }) {
            return null
        }
        val bytes = try {
            (InetAddress.getByName(text) as? Inet6Address)?.address
        } catch (e: Exception) {
            null
        } ?: return null
        val groups = (0 until 4).map { ((bytes[2 * it].toInt() and 0xff) shl 8) or (bytes[2 * it + 1].toInt() and 0xff) }
        return groups.joinToString(":") { Integer.toHexString(it) } + "::"
    }
}
