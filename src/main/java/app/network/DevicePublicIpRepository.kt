package app.network

import app.config.PublicIp
import app.device.ResourceFetcher
import app.model.LastPublicIp
import app.service.IpAddressProvider
import app.service.SettingsStore
import org.json.JSONObject

/**
 * The device's public IP. A lookup asks the service at the config's network.ip URL through
 * [deviceIpResolver] and hands the answer to [ipAddressProvider], which keeps the last public IP
 * overall and per connection type. [publicIp] reuses the last answer while it is fresher than the
 * config's background ip_freshness_time_ms and was taken on the same connection type.
 */
class DevicePublicIpRepository(
    private val settingsStore: SettingsStore,
    private val deviceIpResolver: ResourceFetcher,
    private val ipAddressProvider: IpAddressProvider
) {

    /** The last lookup's answer, or null before the first lookup. */
    @Volatile
    var lastPublicIp: PublicIp? = null
        private set

    /** The last public IP found on each connection type, by type. */
    private val lastPublicIps = HashMap<Int?, PublicIp>()

    /** The addresses of the device's network interfaces, obfuscated, as JSON text. */
    fun localIps(): String = ipAddressProvider.localAddressesJson

    /**
     * The public IP on the current connection: the last answer when it is still fresh at [now] and
     * was taken on [connectionType], else a new [lookUp].
     */
    fun publicIp(connectionType: Int?, isNotVpn: Boolean?, now: Long): PublicIp {
        val last = lastPublicIp
        val freshness = try {
            settingsStore.getInfo().backgroundConfig.ipFreshnessTimeMs
        } catch (e: Exception) {
            0L
        }
        if (last != null && last.ip != null && last.connectionType == connectionType && now - last.time < freshness) {
            return last
        }
        return lookUp(connectionType, isNotVpn, now)
    }

    /**
     * Asks the lookup service for the public IP now and stores the answer (an IP of null when the
     * lookup failed).
     */
    fun lookUp(connectionType: Int?, isNotVpn: Boolean?, now: Long): PublicIp {
        val url = try {
            settingsStore.getInfo().network.ip
        } catch (e: Exception) {
            ""
        }
        val publicIp = PublicIp(now, deviceIpResolver.fetchAddress(url), connectionType, isNotVpn)
        if (publicIp.ip != null) {
            ipAddressProvider.savePublicIp(publicIp)
            synchronized(lastPublicIps) { lastPublicIps[connectionType] = publicIp }
        }
        lastPublicIp = publicIp
        return publicIp
    }

    /**
     * The newest public IP found and its time, with the last one of each connection type as JSON
     * (the form [ipAddressProvider] stores them in); all null before an IP was found.
     */
    fun lastPublicIps(): LastPublicIp {
        val found = synchronized(lastPublicIps) { lastPublicIps.values.maxByOrNull { it.time } }
        val byType = JSONObject()
        synchronized(lastPublicIps) {
            lastPublicIps.values.forEach {
                byType.put(it.connectionType.toString(), JSONObject()
                    .putOpt("network_connection_type", it.connectionType)
                    .putOpt("public_ip", it.ip)
                    .putOpt("time", it.time)
                    .putOpt("nc_is_not_vpn", it.isNotVpn))
            }
        }
        return LastPublicIp(found?.ip, found?.time, if (found == null) null else byType.toString())
    }
}
