// Stand-in for the SDK's connection-switcher factory (a type no package serves): the two parts the
// speed-test jobs make their ConnectionSwitcher from.
package app.connection

import app.appcompat.TelephonyInfoProvider
import app.service.NetworkMonitor

class ConnectionSwitcherFactory(
    @JvmField val networkMonitor: NetworkMonitor,
    @JvmField val telephonyInfoProvider: TelephonyInfoProvider
)
