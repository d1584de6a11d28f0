package app.network

import app.config.PublicIp
import app.device.ResourceFetcher
import app.service.IpAddressProvider
import app.service.SettingsStore
import app.storage.KeyValueRepository
import app.ip.IpAddress
import app.ip.NetworkInterfaceInfo
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class IpAddressRepository(
    private val configRepository: SettingsStore,
    private val deviceIpResolver: ResourceFetcher,
    private val keyValueRepository: KeyValueRepository
) : IpAddressProvider {

    /**
     * Any exception while enumerating ends the walk but keeps the interfaces already collected.
     * Interfaces with only loopback or non-IP addresses are left out, and with none found the
     * result is "[]".
     */
    override fun getLocalAddressesJson(): String {
        val interfaces = ArrayList<NetworkInterfaceInfo>()
        try {
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (networkInterfaces.hasMoreElements()) {
                val networkInterface = networkInterfaces.nextElement()
                val displayName = networkInterface.displayName
                val inetAddresses = networkInterface.inetAddresses
                val addresses = ArrayList<IpAddress>()
                while (inetAddresses.hasMoreElements()) {
                    val address = inetAddresses.nextElement()
                    if (!address.isLoopbackAddress) {
                        if (address is Inet6Address) {
                            // drop the interface scope suffix
                            val hostAddress = address.hostAddress.replace("%$displayName", "")
                            addresses.add(IpAddress(hostAddress, true))
                        } else if (address is Inet4Address) {
                            addresses.add(IpAddress(address.hostAddress, false))
                        }
                    }
                }
                if (addresses.isNotEmpty()) {
                    interfaces.add(NetworkInterfaceInfo(addresses, displayName))
                }
            }
        } catch (e: Exception) {
        }

        // one object per interface: {"<interface>": {"ipv4": ..., "ipv6": ...}}
        val array = JSONArray()
        for (networkInterfaceInfo in interfaces) {
            val interfaceObject = JSONObject()
            try {
                val addressObject = JSONObject()
                // JSONObject.put replaces an existing key, so only the last IPv4 and the last IPv6
                // address listed for an interface appear in its object.
                for (ipAddress in networkInterfaceInfo.addresses) {
                    if (ipAddress.isIpv6) {
                        addressObject.put("ipv6", deviceIpResolver.ipV6Obfuscator.obfuscate(ipAddress.address))
                    } else {
                        addressObject.put("ipv4", deviceIpResolver.ipV4Obfuscator.obfuscate(ipAddress.address))
                    }
                }
                interfaceObject.put(networkInterfaceInfo.name, addressObject)
            } catch (e: JSONException) {
            }
            // A JSONException leaves interfaceObject empty, but it is still appended, so the array
            // keeps one element per collected interface.
            array.put(interfaceObject)
        }
        return array.toString()
    }

    override fun savePublicIp(publicIp: PublicIp) {
        val time = publicIp.time
        val ip = publicIp.ip
        val connectionType = publicIp.connectionType
        val isNotVpn = publicIp.isNotVpn

        keyValueRepository.put(KEY_LAST_IP, ip)
        keyValueRepository.putLong(KEY_LAST_IP_TIME, time)
        // Stored entries default to "{}"; orEmpty turns a null result into an empty string, which
        // skips parsing and starts from a fresh object.
        val ips = keyValueRepository.getString(KEY_LAST_IPS, "{}").orEmpty()

        var entry: JSONObject? = null
        var entriesByType: JSONObject = JSONObject()

        // read the stored object if it exists
        if (ips.isNotEmpty()) {
            try {
                // Stored text that does not parse as a JSON object is ignored, so the fresh object
                // replaces it and earlier entries are lost on the next write.
                entriesByType = JSONObject(ips)
            } catch (e: JSONException) {
            }
        }

        // build the new entry
        try {
            entry = JSONObject()
            entry.putOpt("network_connection_type", connectionType)
            entry.putOpt("public_ip", ip)
            entry.putOpt("time", time)
            entry.putOpt("nc_is_not_vpn", isNotVpn)

        } catch (e: JSONException) {
            entry = null
        }

        // store the entry under its connection type
        try {
            // Keys are connectionType.toString(), so a save replaces only the entry of the same
            // type; saving twice on one type keeps the later entry while other types remain.
            // putOpt ignores a null entry, which leaves the old one in place when building failed.
            entriesByType.putOpt(connectionType.toString(), entry)
        } catch (e: JSONException) {
        }

        keyValueRepository.putString(KEY_LAST_IPS, entriesByType.toString())

    }

    override fun clearPublicIps() {
        keyValueRepository.remove(KEY_LAST_IP)
        keyValueRepository.remove(KEY_LAST_IP_TIME)
        keyValueRepository.remove(KEY_LAST_IPS)
    }

    /**
     * The lookup target is the config's network ip; a failure reading the config or fetching
     * returns null.
     */
    override fun fetchPublicIp(): String? {
        return try {
            val ip = configRepository.getInfo().network.ip
            deviceIpResolver.fetchAddress(ip)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val KEY_LAST_IP = "last_public_ip"
        const val KEY_LAST_IP_TIME = "last_public_ip_time"
        const val KEY_LAST_IPS = "last_public_ips"
    }

}
