package com.raltatia.sdk.common.measurements.base

import android.net.wifi.WifiManager
import app.system.AppSystemState
import app.model.DhcpStatus as DhcpReport

/** Reads what the DHCP server gave the device on its Wi-Fi network, for a device report. */
class DhcpStatus(
    private val wifiManager: WifiManager?,
    private val systemStatus: AppSystemState
) {

    /** The Wi-Fi DHCP lease's addresses as the platform packs them in ints; null without Wi-Fi. */
    @Suppress("DEPRECATION")
    fun read(): DhcpReport? {
        val dhcpInfo = try {
            wifiManager?.dhcpInfo
        } catch (e: SecurityException) {
            null
        } ?: return null
        return DhcpReport(
            dns1 = dhcpInfo.dns1,
            dns2 = dhcpInfo.dns2,
            gateway = dhcpInfo.gateway,
            ip = dhcpInfo.ipAddress,
            leaseDur = dhcpInfo.leaseDuration,
            netmask = dhcpInfo.netmask,
            serverAddress = dhcpInfo.serverAddress
        )
    }
}
