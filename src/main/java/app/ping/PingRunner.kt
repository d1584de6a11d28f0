package app.ping

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale
import java.util.regex.Pattern

/**
 * The state of the ICMP test running now (one at a time): the ping process, and the flags its
 * timeout ([timeoutRunnable]) sets. [probeHop] sends the probes of one traceroute hop.
 */
object PingRunner {

    /** The folder that ping runs from: the device's, unless the host names its own in `ping.dir`. */
    val folder: String = System.getProperty("ping.dir", "/system/bin")

    @Volatile
    var finished = false

    @Volatile
    var timedOut = false

    @Volatile
    var process: Process? = null

    /** Ends the test: marks it timed out and finished, and kills the ping. */
    val timeoutRunnable = Runnable {
        timedOut = true
        finished = true
        try {
            process?.destroy()
        } catch (e: Exception) {
            // Already ended
        }
    }

    private val fromPattern = Pattern.compile("[Ff]rom\\s+([^\\s:]+)")
    private val replyPattern = Pattern.compile("bytes\\s+from\\s+([^\\s:]+)")

    /**
     * Pings [server] with [ttl]: the probes of [params] (one when [useProbes] is not true), each
     * waited for the probe timeout, up to hopRetries more times while none answers. The hop is the
     * address that answered: a router whose TTL ran out, or [server] itself (the destination). Null
     * when none answered (a silent hop) or the ping can't run.
     */
    fun probeHop(server: String?, isIpv6: Boolean, params: PingParams, ttl: Int, useProbes: Boolean?): Hop? {
        if (server == null) {
            return null
        }
        val probes = if (useProbes == true) maxOf(params.probeCount, 1) else 1
        val locale = Locale.ENGLISH
        val command = String.format(
            locale, "%s/ping%s -c %d -t %d -W %d -s %d %s",
            folder, if (isIpv6) "6" else "", probes, ttl, maxOf(params.probeTimeoutSeconds, 1), params.probeSize, server
        )
        for (attempt in 0..maxOf(params.hopRetries, 0)) {
            if (timedOut) {
                return null
            }
            val output = run(command) ?: return null
            var answered = 0
            var address: String? = null
            var destination = false
            for (line in output.lines()) {
                val reply = replyPattern.matcher(line)
                if (reply.find()) {
                    address = reply.group(1).trimParens()
                    destination = true
                    answered++
                    continue
                }
                val from = fromPattern.matcher(line)
                if (from.find() && !line.startsWith("PING")) {
                    address = from.group(1).trimParens()
                    answered++
                }
            }
            if (address != null) {
                return Hop(ttl, address, answered, destination)
            }
        }
        return null
    }

    private fun String.trimParens(): String = trim('(', ')')

    private fun run(command: String): String? = try {
        val hopProcess = Runtime.getRuntime().exec(command)
        process = hopProcess
        val text = BufferedReader(InputStreamReader(hopProcess.inputStream, "UTF-8")).use { it.readText() }
        hopProcess.waitFor()
        text
    } catch (e: Exception) {
        null
    }
}
