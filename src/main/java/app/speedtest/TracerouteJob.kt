/*
 * Traces the route to the server that an earlier job of the same task left in the shared job data.
 * execute reads that server's host and IP by taskId, builds PingParams from the ICMP config and
 * picks the start TTL and probe use by whether Wi-Fi is connected. Each hop is reported through
 * onProgress as it arrives. A missing server or a failed trace resets the task and reports
 * onError. Success reports the full hop list through onResult, finishes the task and repeats the
 * result in onComplete.
 */
package app.speedtest

import android.app.Application
import android.content.Context
import app.appcompat.TelephonyInfoProvider
import app.detector.ContinuousNetworkDetector
import app.detector.ServiceStateDetectorFactory
import app.jobs.AbstractTestTask
import app.json.EventRecorder
import app.ping.Hop
import app.ping.PingParams
import app.ping.WifiUtils
import app.reporting.CrashReporter
import app.results.TracerouteProgressResult
import app.service.DataStore
import app.time.DateTimeRepository
import app.util.CommonUtils2
import com.raltatia.sdk.data.traceroute.Traceroute
import org.json.JSONArray
import org.json.JSONObject

/**
 * Traces the route to the speed-test server that the task's upload or video job remembered (the
 * host and IP the task's shared job data holds), with the traceroute settings of the ICMP test
 * config. Each hop is reported as progress; the complete result carries all hops. A task with no
 * remembered server reports an error.
 */
class TracerouteJob(
    context: Application,
    private val dateTimeRepository: DateTimeRepository,
    private val traceroute: Traceroute,
    private val eventRecorder: EventRecorder,
    private val continuousNetworkDetector: ContinuousNetworkDetector,
    private val serviceStateDetectorFactory: ServiceStateDetectorFactory,
    private val telephonyInfoProvider: TelephonyInfoProvider,
    private val sharedJobDataRepository: DataStore,
    private val crashReporter: CrashReporter,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory) {

    private val context: Context = context
    private val typeName = JobType.TRACEROUTE.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        val host = sharedJobDataRepository.getHost(taskId)
        val ip = sharedJobDataRepository.getIp(taskId)
        // The IP is used when it is not blank; when the IP is null or blank, the host is traced
        // instead.
        val target = if (!ip.isNullOrBlank()) ip else host
        // Both values null or blank leave nothing to trace, so the task is reset before the error
        // is reported.
        if (target.isNullOrBlank()) {
            super.resetTask(taskName, id)
            callback?.onError(typeName, "No server to trace the route to")
            return
        }
        val config = getConfig().measurementConfig.icmpTestConfig
        // Millisecond settings are divided by 1000 to give seconds; with whole-number fields a
        // timeout of 2500 ms becomes 2.
        val params = PingParams(
            config.count, config.packetSize, config.interval, config.tracerouteTimeoutMs / 1000,
            config.probeCount, config.maxHops, config.probeTimeoutMs / 1000, config.probeSize,
            config.wifiStartTtl, config.mobileStartTtl, config.hopRetries, (config.timeoutMs / 1000).toLong(),
            config.arguments, target, config.ipv4Netmask, config.ipv6Prefix, config.servers,
            true, config.useWifiProbes, config.useMobileProbes
        )
        // Wi-Fi state is read once before the trace, so a network change during the trace does not
        // switch the start TTL or the probe use.
        val onWifi = WifiUtils.isWifiConnected(context)
        // Each progress item carries a single hop object, not an array.
        val outcome = try {
            traceroute.trace(
                target, params,
                if (onWifi) params.wifiStartTtl else params.mobileStartTtl,
                if (onWifi) params.useWifiProbes else params.useMobileProbes
            ) { hop ->
                callback?.onProgress(typeName, createResult(hopJson(hop).toString(), host, ip))
            }
        } catch (e: Exception) {
            // Any exception from trace is sent to the crash reporter and turned into a null
            // outcome, which is handled below as a failure.
            crashReporter.reportException(e)
            null
        }
        if (outcome == null) {
            super.resetTask(taskName, id)
            callback?.onError(typeName, "Traceroute failed")
            return
        }
        // The final result is a JSON array of every hop in outcome.hops, in their order, with the
        // same fields as the progress items.
        val hops = JSONArray()
        outcome.hops.forEach { hops.put(hopJson(it)) }
        val result = createResult(hops.toString(), host, ip)
        callback?.onResult(typeName, result)
        super.finishTask(taskName, id)
        callback?.onComplete(typeName, result)
    }

    override fun getTypeName(): String = typeName

    /**
     * Progress and final results share this shape: hop_number, ip_address and packet_count.
     */
    private fun hopJson(hop: Hop): JSONObject = JSONObject()
        .put("hop_number", hop.hopNumber)
        .put("ip_address", hop.ipAddress())
        .put("packet_count", hop.packetCount)

    /**
     * host and ip are sent as they were read from the shared data, so either may be null; the time
     * comes from dateTimeRepository.
     */
    private fun createResult(hopResult: String, host: String?, ip: String?): TracerouteProgressResult =
        TracerouteProgressResult(
            dataEndpoint,
            getJobId(),
            getTaskName(),
            typeName,
            taskId,
            dateTimeRepository.currentEpochMillis(),
            hopResult,
            host,
            ip
        )
}
