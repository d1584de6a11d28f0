package app.privacy

import app.ip.IpObfuscator

/** Obfuscates an IPv4 address by zeroing its last octet: 192.0.2.17 gives 192.0.2.0. */
class Ipv4Obfuscator : IpObfuscator {

    override fun obfuscate(address: String?): String? {
        val octets = address?.trim()?.split('.') ?: return null
        if (octets.size != 4 || octets.any { it.isEmpty() || it.length > 3 || !it.all(Char::isDigit) || it.toInt() > 255 }) {
            return null
        }
        return octets.take(3).joinToString(".") { it.toInt().toString() } + ".0"
    }
}
