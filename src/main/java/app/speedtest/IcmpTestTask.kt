/*
 * Runs one ICMP measurement by launching the platform ping binary against a configured or randomly
 * chosen server, parsing its text output into latency, loss and packet-size figures, and, when
 * enabled, tracing the route hop by hop. Timing events and connection, network and service-state
 * changes are recorded through the shared EventRecorder from the start of execute until cleanup.
 * The finished figures are passed to onIcmpResult, which stores them and releases the latch that
 * execute waits on. Finally the stored result is wrapped with the recorded events and delivered
 * twice through the task callback.
 */
package app.speedtest

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import app.config.Connection
import app.detector.ContinuousNetworkDetector
import app.detector.ServiceStateDetector
import event.Event
import app.json.EventRecorder
import app.test.TestFactory
import app.icmp.IcmpTestListener
import app.icmp.IcmpTestParams
import app.icmp.IcmpTestResult
import app.speedtest.engine.AppContextHolder
import app.ping.Hop
import app.ping.PingHandlerHolder
import app.ping.PingParams
import app.ping.PingResult
import app.ping.PingRunner
import app.speedtest.engine.PingStatus
import app.ping.ServerResponseTest
import app.ping.PingCommandLine
import app.ping.WifiUtils
import app.results.IcmpResult
import app.service.ConnectionRepository
import app.jobs.AbstractTestTask
import app.time.DateTimeRepository
import app.util.CommonUtils2
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.Inet6Address
import java.net.InetAddress
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Task for processing icmp test tasks
 */
class IcmpTestTask(
    context: Application,
    val testFactory: TestFactory,
    val dateTimeRepository: DateTimeRepository,
    jobIdFactory: CommonUtils2,
    val ttQoSICMPConfigMapper: CommonUtils2,
    eventRecorder: EventRecorder,
    val continuousNetworkDetector: ContinuousNetworkDetector,
    serviceStateDetector: ServiceStateDetector,
    val connectionRepository: ConnectionRepository,
) : AbstractTestTask(jobIdFactory), IcmpTestListener, ThroughputTestHost {

    /**
     * Set to an empty result at the start of execute, then replaced by onIcmpResult before either
     * result is built.
     */
    lateinit var icmpTestResult: IcmpTestResult
    /**
     * Base for elapsedTimeMillis; before execute runs it is 0, so event times would equal the raw
     * elapsedRealtime value.
     */
    var startTimeMillis: Long = 0L
    val context: Context = context
    val eventRecorder: EventRecorder = eventRecorder
    val serviceStateDetector: ServiceStateDetector = serviceStateDetector

    /**
     * Exposed as a plain field for Java callers and also returned by getTypeName.
     */
    @JvmField
    val typeName: String = JobType.THROUGHPUT_ICMP.name
    /**
     * Single-count latch: execute blocks on it until onIcmpResult has stored the final result.
     */
    val resultLatch = CountDownLatch(1)
    /**
     * Registered with the connection repository at the start of execute and removed during
     * cleanup, so it only receives changes made while the task runs.
     */
    val connectionCallback = ConnectionChangeHandler(this)

    /**
     * The order of steps matters. Events are reset and START is recorded before listeners attach,
     * so any connection event gets a time after START. The ping and traceroute then run
     * synchronously on the calling thread. The listeners are removed only after the result
     * callback.
     */
    override fun execute(jobId: Long, taskName: String, dataEndpoint: String, retry: Boolean) {
        super.execute(jobId, taskName, dataEndpoint, retry)
        eventRecorder.reset()
        startTimeMillis = SystemClock.elapsedRealtime()
        eventRecorder.record(Event("START", null, elapsedTimeMillis()))

        // Records the connection already active, if any, before the listener starts reporting
        // later changes.
        connectionRepository.getCurrentConnection()?.let { connection ->
            sendConnectionEvent("CONNECTION_DETECTED", connection)
        }
        connectionRepository.addListener(connectionCallback)

        // Stopping before swapping the listener keeps a detector from running with the previous
        // task's listener; it is restarted with one bound to this task.
        continuousNetworkDetector.stop()
        continuousNetworkDetector.networkListener = ContinuousNetworkCallback(this, eventRecorder)
        continuousNetworkDetector.start()

        serviceStateDetector.stop()
        serviceStateDetector.listener = ServiceStateListener(this, eventRecorder)
        serviceStateDetector.start(context)

        val config = getConfig().measurementConfig.icmpTestConfig
        icmpTestResult = IcmpTestResult()
        // The listener is set to this task, so the progress call below reaches the empty
        // onIcmpProgress.
        val icmpTestParam = IcmpTestParams(config, ttQoSICMPConfigMapper)

        icmpTestParam.listener = this
        icmpTestParam.listener?.onIcmpProgress(IcmpTestResult())

        // The ping helpers read the context from here.
        AppContextHolder.context = context

        val testConfig = icmpTestParam.config
        // Whole seconds are used for both the ping deadline and the timeout timer; for example, a
        // timeoutMs of 2500 gives 2.
        val timeoutSeconds = (testConfig.timeoutMs / 1000).toLong()
        val pingParams = PingParams(
            testConfig.count, testConfig.packetSize, testConfig.interval, testConfig.tracerouteTimeoutMs / 1000,
            testConfig.probeCount, testConfig.maxHops, testConfig.probeTimeoutMs / 1000, testConfig.probeSize,
            testConfig.wifiStartTtl, testConfig.mobileStartTtl, testConfig.hopRetries, timeoutSeconds,
            testConfig.arguments, testConfig.server, testConfig.ipv4Netmask, testConfig.ipv6Prefix,
            testConfig.servers, testConfig.tracerouteEnabled, testConfig.useWifiProbes, testConfig.useMobileProbes
        )
        val pingResult = PingResult(testConfig.count, testConfig.packetSize, testConfig.interval, testConfig.arguments)
        var server = testConfig.server
        val servers = testConfig.servers
        if (servers.size > 0) {
            // A non-empty server list overrides the single configured server with a random entry;
            // for example, with three entries, index 0, 1 or 2 is used.
            server = servers[ServerResponseTest.random.nextInt(servers.size)]
        }
        pingResult.server = server

        val sdkInt = Build.VERSION.SDK_INT
        // Labelled block: a DNS failure returns from it early, skipping the ping but still letting
        // the traceroute section run.
        run ping@{
            var hostAddress: String? = null
            var isIpv6 = false
            // On API 28 no lookup is done, so the raw server string is pinged and hostAddress
            // stays null until it is read from the output.
            if (sdkInt != Build.VERSION_CODES.P) {
                try {
                    val address = InetAddress.getByName(server)
                    hostAddress = address.hostAddress
                    isIpv6 = address is Inet6Address
                } catch (e: Exception) {
                    pingResult.icmpTestStatus = PingStatus.DNS_ERROR.value
                    return@ping
                }
            }
            val target = if (sdkInt != Build.VERSION_CODES.P) hostAddress else server
            PingRunner.finished = false
            PingRunner.timedOut = false
            val commandBuilder = PingCommandLine.Builder()
            val locale = Locale.ENGLISH
            // The binary sits in PingRunner.folder, with "6" appended for IPv6 targets, giving
            // ping or ping6.
            commandBuilder.command.binary = String.format(locale, "%s/ping%s", PingRunner.folder, if (isIpv6) "6" else "")
            commandBuilder.command.target = String.format(locale, " %s", target)
            commandBuilder.applyParams(pingParams)
            val command = commandBuilder.command
            // The parts are concatenated in a fixed order, with the target last; a null extra
            // argument adds nothing.
            val commandLine = StringBuilder().append(command.binary).append(command.countArgument)
                .append(command.intervalArgument).append(command.sizeArgument)
                .append(command.extraArgument ?: "").append(command.deadlineArgument)
                .append(command.target).toString()

            // Stays null unless the read loop itself reaches end of stream first. If the loop ends
            // because finished was set elsewhere, or if any step throws, every later parse is
            // skipped.
            var output: String? = null
            var handler: Handler? = null
            var reader: BufferedReader? = null
            try {
                // The timeout timer runs on the looper of PingHandlerHolder's handler, which is
                // started here if needed.
                PingHandlerHolder.ensureStarted()
                val looper = PingHandlerHolder.handler?.looper
                val timeoutHandler = Handler(looper!!)
                handler = timeoutHandler
                // Armed before the process starts, so a ping that never ends is still bounded by
                // timeoutSeconds.
                timeoutHandler.postDelayed(PingRunner.timeoutRunnable, 1000L * timeoutSeconds)
                val process = Runtime.getRuntime().exec(commandLine)
                PingRunner.process = process
                val input = BufferedReader(InputStreamReader(process.inputStream, "UTF-8"))
                reader = input
                val chars = CharArray(4096)
                val buffer = StringBuffer()
                // Reads up to 4096 chars at a time until end of stream or until
                // PingRunner.finished becomes true.
                do {
                    val read = input.read(chars)
                    if (read <= 0) {
                        // The timeout may already have ended the run.
                        if (!PingRunner.finished) {
                            PingRunner.finished = true
                            output = buffer.toString()
                        }
                        break
                    }
                    buffer.append(String(chars, 0, read))
                } while (!PingRunner.finished)
            } catch (e: Exception) {
                output = null
            } finally {
                // Always cancels the pending timeout and destroys the process, even after a
                // successful read, so neither outlives this run.
                try {
                    handler?.removeCallbacks(PingRunner.timeoutRunnable)
                    PingRunner.process?.destroy()
                } catch (e: Exception) {
                }
                try {
                    reader?.close()
                } catch (e: Exception) {
                }
            }

            // Round-trip times are halved; a zero or unparsable value becomes -32768.
            var latencies: Array<Double?>? = null
            if (output != null) {
                try {
                    // Matches the summary line "min/avg/max/mdev = a/b/c/". For example,
                    // "10.0/20.0/30.0/" yields 5.0, 10.0 and 15.0 after halving.
                    val matcher = Pattern.compile("min/avg/max/mdev\\s=\\s([^/]*)/([^/]*)/([^/]*)/").matcher(output)
                    if (matcher.find()) {
                        val values = arrayOfNulls<Double>(3)
                        for (index in 0 until matcher.groupCount()) {
                            try {
                                var value = matcher.group(index + 1).toDouble() / 2.0
                                if (value == 0.0) {
                                    value = -32768.0
                                }
                                values[index] = value
                            } catch (e: Exception) {
                                values[index] = -32768.0
                            }
                        }
                        latencies = values
                    }
                } catch (e: Exception) {
                }
            }

            // These stay -32768 when there is no output or a pattern does not match.
            var packetsSent = -32768
            var packetLossPercent = -32768
            var packetsLost = -32768
            if (output != null) {
                try {
                    // For example, "10 packets transmitted, 8 received, 20% packet loss" gives
                    // sent 10, lost 2 and loss 20. A missing "received" count is taken as 0, so
                    // lost equals sent. Lost is only computed when sent is above 0.
                    val sentMatcher = Pattern.compile("(\\d+)\\spackets\\stransmitted").matcher(output)
                    packetsSent = if (sentMatcher.find()) sentMatcher.group(1).toInt() else -32768
                    try {
                        val receivedMatcher = Pattern.compile("(\\d+)\\sreceived").matcher(output)
                        val packetsReceived = if (receivedMatcher.find()) receivedMatcher.group(1).toInt() else 0
                        val lossMatcher = Pattern.compile("([0-9]+)%\\spacket\\sloss").matcher(output)
                        packetLossPercent = if (lossMatcher.find()) lossMatcher.group(1).toInt() else -32768
                        if (packetsSent > 0 && packetsReceived >= 0) {
                            packetsLost = packetsSent - packetsReceived
                        }
                    } catch (e: Exception) {
                        packetLossPercent = -32768
                    }
                } catch (e: Exception) {
                    packetsSent = -32768
                }
            }

            // Status is chosen in priority order. A parsed summary line gives COMPLETED, even if
            // the timer fired. Otherwise a timeout gives TIMEOUT, and anything else gives ERROR.
            // The DNS_ERROR set earlier is not reached here, because that path left the block.
            if (latencies != null && latencies.size == 3) {
                pingResult.icmpTestStatus = PingStatus.COMPLETED.value
                // Index 0 is min, 1 is avg and 2 is max, following the group order of the summary
                // pattern.
                pingResult.maxLatency = latencies[2]!!
                pingResult.minLatency = latencies[0]!!
                pingResult.avgLatency = latencies[1]!!
                if (pingParams.tracerouteEnabled) {
                    // The results of these checks are not used.
                    PingStatus.ERROR.value
                    WifiUtils.isWifiConnected(AppContextHolder.context)
                    if (pingParams.hopRetries > 0) {
                        if (isIpv6) {
                            "/128" == pingParams.ipv6Prefix
                        } else {
                            "255.255.255.255" == pingParams.ipv4Netmask
                        }
                    }
                }
            } else if (PingRunner.timedOut) {
                pingResult.icmpTestStatus = PingStatus.TIMEOUT.value
            } else {
                pingResult.icmpTestStatus = PingStatus.ERROR.value
            }

            // Without a DNS lookup the address is taken from the ping output.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                // Takes the text inside the first pair of parentheses in the output. With no
                // output or no match, the address becomes "-32768".
                hostAddress = if (output != null) {
                    try {
                        val matcher = Pattern.compile("[^(]*\\(([^)]*)\\)").matcher(output)
                        if (matcher.find()) matcher.group(1) else "-32768"
                    } catch (e: Exception) {
                        "-32768"
                    }
                } else {
                    "-32768"
                }
            }
            pingResult.ipAddress = hostAddress

            if (output != null) {
                try {
                    val matcher = Pattern.compile("ttl=(\\d+)\\s").matcher(output)
                    if (matcher.find()) {
                        matcher.group(1).toInt()
                    }
                } catch (e: Exception) {
                }
            }

            var packetSize: Int
            if (output != null) {
                try {
                    // For IPv4, "56(84) bytes of" yields 84. For IPv6, " 56 data bytes" yields 56,
                    // and 48 is added to give 104. Without output or a match, -32768 is stored.
                    val matcher = Pattern.compile(
                        if (isIpv6) ".(\\d+)\\sdata\\sbytes" else "\\d+\\((\\d+)\\)\\sbytes\\sof"
                    ).matcher(output)
                    if (matcher.find()) {
                        packetSize = matcher.group(1).toInt()
                        if (isIpv6) {
                            packetSize += 48
                        }
                    } else {
                        packetSize = -32768
                    }
                } catch (e: Exception) {
                    packetSize = -32768
                }
            } else {
                packetSize = -32768
            }
            pingResult.packetSize = packetSize
            // Stored as doubles, so any -32768 from a failed parse is carried over as -32768.0.
            pingResult.packetsSent = packetsSent.toDouble()
            pingResult.packetsLost = packetsLost.toDouble()
            pingResult.packetLossPercent = packetLossPercent.toDouble()
        }

        // All three stay null when traceroute is disabled. Otherwise they are read back from the
        // bundle filled in below.
        val tracerouteStatus: Int?
        val tracerouteHops: String?
        val tracerouteHopCount: Int?
        if (testConfig.tracerouteEnabled) {
            val ipAddress = pingResult.ipAddress
            val pingServer = pingResult.server
            val bundle = Bundle()
            run traceroute@{
                // A ping that timed out must not end the traceroute before it starts.
                PingRunner.timedOut = false
                var isIpv6 = false
                // Resolves the address found by the ping step, not the server name. On API 28 no
                // lookup is done and isIpv6 stays false.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
                    try {
                        isIpv6 = InetAddress.getByName(ipAddress) is Inet6Address
                    } catch (e: Exception) {
                        // A failed lookup stores DNS_ERROR under the status key and skips probing.
                        bundle.putInt("ttqos_9", PingStatus.DNS_ERROR.value)
                        return@traceroute
                    }
                }
                val hops = ArrayList<Hop>()
                var ttl = 1
                var reached = false
                var useProbes: Boolean? = null
                var handler: Handler? = null
                try {
                    // Wi-Fi and non-Wi-Fi connections each take their own starting TTL and probe
                    // setting from the params.
                    if (WifiUtils.isWifiConnected(AppContextHolder.context)) {
                        useProbes = pingParams.useWifiProbes
                        ttl = pingParams.wifiStartTtl
                    } else {
                        useProbes = pingParams.useMobileProbes
                        ttl = pingParams.mobileStartTtl
                    }
                    val looper = PingHandlerHolder.handler?.looper
                    val timeoutHandler = Handler(looper!!)
                    // The traceroute has its own deadline, separate from the ping timeout.
                    timeoutHandler.postDelayed(PingRunner.timeoutRunnable, pingParams.tracerouteTimeoutSeconds * 1000L)
                    handler = timeoutHandler
                } catch (e: Exception) {
                    ttl = 1
                    handler = null
                }
                if (handler != null) {
                    var previousAddress: String? = "-32768"
                    try {
                        // Each pass probes one TTL. The loop ends as reached when a hop is the
                        // destination, matches the pinged address, or repeats the previous
                        // address. It ends as not reached on timeout or when ttl passes maxHops. A
                        // null hop just moves on to the next TTL.
                        while (true) {
                            if (ttl <= pingParams.maxHops) {
                                val hop = PingRunner.probeHop(pingServer, isIpv6, pingParams, ttl, useProbes)
                                if (hop != null) {
                                    val address = hop.address
                                    // The same address answering twice in a row ends the trace.
                                    if (previousAddress!! != "-32768" && previousAddress == address) {
                                        // The repeated hop is not added and ttl steps back to the
                                        // last distinct hop. For example, starting at 1 with
                                        // answers a, b, b gives hops [a, b] and a count of 2.
                                        ttl--
                                        reached = true
                                        break
                                    }
                                    hops.add(hop)
                                    if (hop.isDestination || ipAddress!! == address) {
                                        reached = true
                                        break
                                    }
                                    previousAddress = address
                                }
                                if (!PingRunner.timedOut) {
                                    ttl++
                                    continue
                                }
                            }
                            reached = false
                            break
                        }
                        try {
                            handler.removeCallbacks(PingRunner.timeoutRunnable)
                        } catch (e: Exception) {
                        }
                    } catch (e: Exception) {
                        // Any exception during probing, including a null pinged address, marks the
                        // trace as not reached.
                        reached = false
                    }
                }
                // Exactly one status is stored, checked in this order: timeout, then TTL exceeded,
                // then completed with the hop list and final ttl, otherwise error.
                if (PingRunner.timedOut) {
                    bundle.putInt("ttqos_9", PingStatus.TIMEOUT.value)
                } else if (!reached && ttl > pingParams.maxHops) {
                    bundle.putInt("ttqos_9", PingStatus.TRACEROUTE_TTL_EXCEEDED.value)
                } else if (reached) {
                    bundle.putInt("ttqos_9", PingStatus.COMPLETED.value)
                    val hopsArray = JSONArray()
                    try {
                        for (hop in hops) {
                            val hopObject = JSONObject()
                            hopObject.put("hop_number", hop.hopNumber)
                            hopObject.put("ip_address", hop.ipAddress())
                            hopObject.put("packet_count", hop.packetCount)
                            hopsArray.put(hopObject)
                        }
                    } catch (e: JSONException) {
                    }
                    bundle.putString("ttqos_8", hopsArray.toString())
                    bundle.putInt("ttqos_7", ttl)
                } else {
                    bundle.putInt("ttqos_9", PingStatus.ERROR.value)
                }
            }
            // The COMPLETED default only applies if the status key is missing; every path of the
            // block above stores one.
            tracerouteStatus = bundle.getInt("ttqos_9", PingStatus.COMPLETED.value)
            val hopsJson = bundle.getString("ttqos_8", null)
            // The stored hop string is parsed and serialised again, so an invalid string would
            // throw here.
            tracerouteHops = if (hopsJson != null) JSONArray(hopsJson).toString() else null
            tracerouteHopCount = if (bundle.containsKey("ttqos_7")) bundle.getInt("ttqos_7") else null
        } else {
            tracerouteStatus = null
            tracerouteHops = null
            tracerouteHopCount = null
        }

        val icmpTestStatus: Int = pingResult.icmpTestStatus
        val resultServer = pingResult.server
        // A null value, or one containing '[', ',' or ']', is replaced by "-32768" so the
        // bracketed pair keeps exactly one separator. For example, server s and address a give
        // "[s,a]".
        val serverLabel = if (resultServer != null && !resultServer.matches(Regex(".*[\\[,\\]].*"))) {
            pingResult.server
        } else {
            "-32768"
        }
        val resultAddress = pingResult.ipAddress
        val endpoints = "[" + serverLabel + "," + (if (resultAddress != null &&
            !resultAddress.matches(Regex(".*[\\[,\\]].*"))) pingResult.ipAddress else "-32768") + "]"
        val sent = pingResult.packetsSent
        val lost = pingResult.packetsLost
        val icmpResult = IcmpTestResult(
            pingResult.configuredCount, pingResult.configuredPacketSize, pingResult.configuredInterval,
            pingResult.configuredArguments, icmpTestStatus, endpoints, pingResult.maxLatency,
            pingResult.minLatency, pingResult.avgLatency, sent?.toInt(), lost?.toInt(),
            pingResult.packetLossPercent, pingResult.packetSize, tracerouteStatus, tracerouteHops,
            tracerouteHopCount
        )
        // Because the listener is this task, this call stores the result and counts the latch
        // down, so the await below returns without blocking.
        icmpTestParam.listener?.onIcmpResult(icmpResult)
        resultLatch.await()

        // This first result is built before FINISH is recorded, so its event JSON lacks FINISH.
        // The result passed to onComplete below is built afterwards and includes it.
        callback?.onResult(typeName, createResult(icmpTestResult, eventRecorder.toJson()))
        super.finishTask(taskName, jobId)
        eventRecorder.record(Event("FINISH", null, elapsedTimeMillis()))

        // Detaches every listener attached in execute, so later changes are not recorded into this
        // task's events.
        connectionRepository.removeListener(connectionCallback)
        continuousNetworkDetector.stop()
        continuousNetworkDetector.networkListener = null
        serviceStateDetector.stop()
        serviceStateDetector.listener = null

        val result = createResult(icmpTestResult, eventRecorder.toJson())
        callback?.onComplete(typeName, result)
    }

    override fun getTypeName(): String = typeName

    /**
     * Records a STOP event after the base class has handled the stop.
     */
    override fun stop(taskName: String, jobId: Long) {
        super.stop(taskName, jobId)
        eventRecorder.record(Event("STOP", null, elapsedTimeMillis()))
    }

    /**
     * Milliseconds since execute began, measured on the monotonic elapsedRealtime clock so that
     * wall-clock changes do not affect event times.
     */
    override fun elapsedTimeMillis(): Long {
        return SystemClock.elapsedRealtime() - startTimeMillis
    }

    /**
     * Combines the job identity and a wall-clock timestamp with every measured field of the given
     * result and the events JSON.
     */
    fun createResult(result: IcmpTestResult, events: String): IcmpResult {
        return IcmpResult(
            getJobId(),
            taskId,
            getTaskName(),
            System.currentTimeMillis(),
            this.dataEndpoint,
            JobType.THROUGHPUT_ICMP.name,
            result.configuredCount,
            result.configuredPacketSize,
            result.configuredInterval,
            result.configuredArguments,
            result.icmpTestStatus,
            result.endpoints,
            result.maxLatency,
            result.minLatency,
            result.avgLatency,
            result.packetsSent,
            result.packetsLost,
            result.packetLossPercent,
            result.packetSize,
            result.tracerouteStatus,
            result.tracerouteHops,
            result.tracerouteHopCount,
            events
        )
    }

    /**
     * Records the connection's id and start time as event parameters, timed relative to the task
     * start.
     */
    override fun sendConnectionEvent(eventName: String, connection: Connection) {
        eventRecorder.record(
            Event(
                eventName, arrayOf(
                    Event.EventParam(connection.id, "ID"),
                    Event.EventParam(connection.startTime, "START_TIME")
                ), elapsedTimeMillis()
            )
        )
    }

    /**
     * Stores the final result and releases execute, which is waiting on the latch.
     */
    override fun onIcmpResult(result: IcmpTestResult) {
        icmpTestResult = result
        resultLatch.countDown()
    }

    /**
     * Progress updates are ignored; only the final result is kept.
     */
    override fun onIcmpProgress(result: IcmpTestResult) {}
}
