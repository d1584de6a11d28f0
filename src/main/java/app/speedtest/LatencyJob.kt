/*
 * execute measures the configured servers in order through measure, sends each LatencyResult
 * through onResult, stores all items under taskId and then completes with the lowest-mean result.
 * measure runs the ping loop and reduces the attempt times to mean, median, minimum, maximum and
 * success ratio, while ping times one GET. Once isExecuting turns false, the loop ends before the
 * next server and only the servers measured so far are stored and compared.
 */
package app.speedtest

import android.app.Application
import android.os.SystemClock
import app.appcompat.TelephonyInfoProvider
import app.jobs.AbstractTestTask
import app.mapper.Mapper
import app.monitor.SpeedTestConfigMapper
import app.reporting.CrashReporter
import app.results.LatencyResult
import app.results.LatencyResultItem
import app.server.ServerInfo
import app.service.DataStore
import app.service.NetworkMonitor
import app.test.TestFactory
import app.throughput.UploadResult
import app.time.DateTimeRepository
import app.util.CommonUtils
import app.util.CommonUtils2
import app.connection.ConnectionSwitcherFactory
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL

/**
 * Measures the HTTP round trip to each configured speed-test server: numPings requests each (the
 * first one also opens the connection), pingWaitTime ms apart, each waited for up to pingTimeout
 * ms, all within pingMaxDuration ms per server. Each server's latencies are reported as a
 * LatencyResult and kept for the task, so its download and upload jobs pick the fastest server.
 */
internal class LatencyJob(
    context: Application,
    private val testFactory: TestFactory,
    private val networkStateRepository: NetworkMonitor,
    private val telephonyFactory: TelephonyInfoProvider,
    private val speedTestConfigMapper: SpeedTestConfigMapper,
    private val latencyResultItemMapper: Mapper<UploadResult.Sample, LatencyResultItem>,
    private val sharedJobDataRepository: DataStore,
    private val dateTimeRepository: DateTimeRepository,
    private val connectionSwitcherFactory: ConnectionSwitcherFactory,
    private val crashReporter: CrashReporter,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory) {

    private val typeName = JobType.LATENCY.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        val settings = speedTestConfigMapper.map(getConfig().measurementConfig.speedTestConfig)
        // With no servers the task is reset rather than finished, and nothing is stored for it.
        if (settings.servers.isEmpty()) {
            super.resetTask(taskName, id)
            callback?.onError(typeName, "No latency servers configured")
            return
        }
        val items = ArrayList<LatencyResultItem>()
        val results = ArrayList<LatencyResult>()
        for (server in settings.servers) {
            // Checked only between servers, so a server already being measured runs to the end of
            // its pings.
            if (!isExecuting) {
                break
            }
            val measured = measure(server, settings.numPings, settings.pingTimeout, settings.pingWaitTime, settings.pingMaxDuration)
            items.add(measured.first)
            results.add(measured.second)
            callback?.onResult(typeName, measured.second)
        }
        // Runs even after an early stop, storing just the items measured so far, possibly none.
        sharedJobDataRepository.putEntries(items, taskId)
        super.finishTask(taskName, id)
        // For example, means 40, null and 25 pick 25; if every mean is null the first result is
        // sent, and only an empty list, a stop before the first server, reports an error.
        val best = results.filter { it.mean != null }.minByOrNull { it.mean!! } ?: results.firstOrNull()
        if (best != null) {
            callback?.onComplete(typeName, best)
        } else {
            callback?.onError(typeName, "Latency job stopped")
        }
    }

    override fun getTypeName(): String = typeName

    private fun measure(server: ServerInfo, pings: Int, timeoutMs: Int, waitMs: Long, maxDurationMs: Int): Pair<LatencyResultItem, LatencyResult> {
        // A malformed URL or a failed name lookup throws an IOException subtype here, so host or
        // ip stays null instead of failing the job.
        val host = try {
            URL(server.url).host
        } catch (e: IOException) {
            null
        }
        val ip = try {
            if (host != null) InetAddress.getByName(host).hostAddress else null
        } catch (e: IOException) {
            null
        }
        // A timeout of 0 or less falls back to DEFAULT_TIMEOUT_MS.
        val timeout = if (timeoutMs > 0) timeoutMs else DEFAULT_TIMEOUT_MS
        val start = SystemClock.elapsedRealtime()
        val attempts = ArrayList<Int>()
        // At least one attempt runs even when pings is 0 or negative; the sleep is skipped after
        // the last attempt, so 3 pings at 100 ms wait twice.
        for (i in 0 until maxOf(pings, 1)) {
            // The limit is checked before each attempt, so an attempt already started may run past
            // it; with a 1000 ms limit and 400 ms attempts, attempts start at 0, 400 and 800 ms,
            // and the loop stops at 1200 ms.
            if (maxDurationMs > 0 && SystemClock.elapsedRealtime() - start >= maxDurationMs) {
                break
            }
            attempts.add(ping(server.url, timeout))
            if (waitMs > 0 && i < pings - 1) {
                SystemClock.sleep(waitMs)
            }
        }
        // Failed attempts (-1) are left out of the statistics but kept in the attempts string.
        val latencies = attempts.filter { it >= 0 }
        val sorted = latencies.sorted()
        val mean = if (latencies.isEmpty()) null else latencies.average().toFloat()
        val median = when {
            sorted.isEmpty() -> null
            // For example, [10, 20, 30] gives 20, and [10, 20, 30, 40] gives (20 + 30) / 2 = 25.
            sorted.size % 2 == 1 -> sorted[sorted.size / 2].toFloat()
            else -> (sorted[sorted.size / 2 - 1] + sorted[sorted.size / 2]) / 2f
        }
        // For example, 3 successes out of 4 attempts give 0.75; an empty attempts list gives 0
        // instead of dividing by zero.
        val success = if (attempts.isEmpty()) 0f else latencies.size.toFloat() / attempts.size
        val item = LatencyResultItem(server.name, server.url, host, ip, mean, median, sorted.firstOrNull(), sorted.lastOrNull(), success)
        val result = LatencyResult(
            getJobId(),
            taskId,
            getTaskName(),
            typeName,
            dataEndpoint,
            dateTimeRepository.currentEpochMillis(),
            server.name,
            server.url,
            host,
            mean,
            median,
            sorted.firstOrNull(),
            sorted.lastOrNull(),
            latencies.size,
            CommonUtils.listToString(latencies),
            ip,
            success,
            CommonUtils.listToString(attempts)
        )
        return Pair(item, result)
    }

    /** The ms from sending a GET of [url] to its answer, or -1 when it fails or times out. */
    private fun ping(url: String, timeoutMs: Int): Int {
        var connection: HttpURLConnection? = null
        return try {
            // The clock starts before the connection opens, and the elapsed time is taken once the
            // response code arrives, so it covers connecting and the response headers but not
            // reading the body.
            val begin = SystemClock.elapsedRealtime()
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            connection.useCaches = false
            val code = connection.responseCode
            val elapsed = (SystemClock.elapsedRealtime() - begin).toInt()
            // Reading the body to its end lets the next request reuse the connection.
            (if (code < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes() }
            // Codes below 200 or from 400 up count as failures even though their body was read.
            if (code in 200..399) elapsed else -1
        } catch (e: IOException) {
            -1
        } catch (e: ClassCastException) {
            -1
        } finally {
            connection?.disconnect()
        }
    }

    companion object {
        const val DEFAULT_TIMEOUT_MS = 5_000
    }
}
