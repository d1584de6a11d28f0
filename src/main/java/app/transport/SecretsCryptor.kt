package app.transport

import app.codec.StringByteCodec
import app.reporting.CrashReporter
import com.google.android.gms.internal.measurement.o_2
import crypto.Cryptor
import java.nio.charset.Charset

/**
 * What the API secrets are encoded and encrypted with, and where encryption errors are reported;
 * the reporter is looked up on first use, since it is itself built from the secrets.
 *
 * It is also the execution context the measurement rule functions of CommonUtils2 run in: it holds
 * their named variables.
 */
class SecretsCryptor(
    val stringByteCodec: StringByteCodec,
    val cryptor: Cryptor,
    val charset: Charset,
    crashReporter: () -> CrashReporter
) {
    val crashReporter by lazy(crashReporter)

    private val variables = HashMap<String, o_2>()

    /** The value of [value] in this context; plain values stand for themselves. */
    fun evaluate(value: o_2): o_2 = value

    /** The variable [name]; one never set reads as undefined. */
    fun getVariable(name: String): o_2 = synchronized(variables) { variables[name] } ?: o_2.a

    fun setVariable(name: String, value: o_2) {
        synchronized(variables) { variables[name] = value }
    }
}
