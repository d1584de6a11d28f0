package app.test

import android.app.Application
import android.telephony.TelephonyManager
import app.config.mapper.PacketTestConfigMapper
import app.detector.ContinuousNetworkDetector
import app.detector.ServiceStateDetectorFactory
import app.resource.VideoResourceGetterFactory
import app.service.NetworkMonitor
import app.system.AppSystemState
import app.throughput.ConnectionMonitor
import app.throughput.TrafficMonitorFactory
import app.uploadprovider.ServerSelectorDependencies
import network.ConnectivityRepository

/**
 * What the measurement jobs share to run their tests: the app context, the system state, the
 * network and service-state detectors, the speed-test server selection, the video URL resolution,
 * the network monitor and the default telephony. JobFactory builds it once.
 */
class TestFactory(
    val context: Application,
    val systemStatus: AppSystemState,
    val udpConfigMapper: PacketTestConfigMapper,
    val continuousNetworkDetector: ContinuousNetworkDetector,
    val serviceStateDetectorFactory: ServiceStateDetectorFactory,
    val serverSelectorDependencies: ServerSelectorDependencies,
    val urlResolverFactory: VideoResourceGetterFactory,
    val connectivityRepository: ConnectivityRepository,
    val networkMonitor: NetworkMonitor,
    val telephonyManager: TelephonyManager?
) {

    /** Tells the type of the active connection. */
    class ConnectionStateProvider(private val networkMonitor: NetworkMonitor) {
        /** The legacy type of the active network (ConnectivityManager.TYPE_*; 1 is Wi-Fi), -1 for none. */
        fun connectionType(): Int = networkMonitor.getActiveNetworkType()
    }

    val connectionStateProvider = ConnectionStateProvider(networkMonitor)

    /** A new watch of the active connection for each test that asks. */
    val connectionMonitor: ConnectionMonitor
        get() = ConnectionMonitor(networkMonitor)

    val trafficMonitorFactory = TrafficMonitorFactory()
}
