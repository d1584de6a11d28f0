package com.raltatia.sdk.data.traceroute

import app.ping.Hop
import app.ping.PingParams
import app.ping.PingRunner
import java.net.Inet6Address
import java.net.InetAddress

/**
 * Traces the route to a host hop by hop: it pings the host with a TTL rising from [startTtl] up to
 * the hop limit of the params, and each router whose TTL runs out answers as one hop, until the
 * host itself answers. Only one trace runs at a time.
 */
class Traceroute {

    /** How a trace ended: [reached] tells whether the host answered; [lastTtl] is the last TTL tried. */
    class Outcome(val hops: List<Hop>, val reached: Boolean, val lastTtl: Int)

    /**
     * Traces the route to [host], telling [onHop] of each hop that answered. [host] is a name or an
     * address; it is resolved first and a name that does not resolve gives no hops.
     */
    @Synchronized
    fun trace(host: String, params: PingParams, startTtl: Int, useProbes: Boolean, onHop: (Hop) -> Unit): Outcome {
        val hops = ArrayList<Hop>()
        val address = try {
            InetAddress.getByName(host)
        } catch (e: Exception) {
            return Outcome(hops, false, startTtl)
        }
        val ip = address.hostAddress
        val isIpv6 = address is Inet6Address
        PingRunner.timedOut = false
        var ttl = maxOf(startTtl, 1)
        var previousAddress: String? = null
        while (ttl <= params.maxHops && !PingRunner.timedOut) {
            val hop = PingRunner.probeHop(ip, isIpv6, params, ttl, useProbes)
            if (hop != null) {
                // The same address answering twice in a row is the host answering.
                if (previousAddress != null && previousAddress == hop.address) {
                    return Outcome(hops, true, ttl - 1)
                }
                hops.add(hop)
                onHop(hop)
                if (hop.isDestination || hop.address == ip) {
                    return Outcome(hops, true, ttl)
                }
                previousAddress = hop.address
            }
            ttl++
        }
        return Outcome(hops, false, ttl - 1)
    }
}
