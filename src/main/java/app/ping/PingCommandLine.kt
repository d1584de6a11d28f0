package app.ping

import java.util.Locale

/** Builds the command lines of the ICMP tests' ping. */
class PingCommandLine {

    /** The parts of a ping command line, each with its leading space. */
    class Command {
        var binary: String = "${PingRunner.folder}/ping"
        var target: String = ""
        var countArgument: String = ""
        var intervalArgument: String = ""
        var sizeArgument: String = ""
        var extraArgument: String? = null
        var deadlineArgument: String = ""
    }

    class Builder {
        val command = Command()

        /** Sets the count, interval (seconds), packet size, deadline and extra arguments of [params]. */
        fun applyParams(params: PingParams): Builder {
            val locale = Locale.ENGLISH
            command.countArgument = String.format(locale, " -c %d", params.count)
            command.intervalArgument = String.format(locale, " -i %.3f", params.interval / 1000.0)
            command.sizeArgument = String.format(locale, " -s %d", params.packetSize)
            command.extraArgument = params.arguments?.trim()?.takeIf { it.isNotEmpty() }?.let { " $it" }
            command.deadlineArgument = String.format(locale, " -w %d", params.timeoutSeconds)
            return this
        }
    }
}
