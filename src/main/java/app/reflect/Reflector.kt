package app.reflect

import android.app.ActivityManager
import android.content.Context
import app.reporting.CrashReporter

/**
 * Reads hardware facts of the device: total memory and the number of processors. An instance reads
 * members of platform objects that have no public getter, by name; what it cannot read it logs to
 * [crashReporter], when there is one, and gives as null.
 */
class Reflector(private val crashReporter: CrashReporter? = null) {

    /** The value of the field [name] of [target], declared by its class or a superclass. */
    fun field(target: Any, name: String): Any? {
        var type: Class<*>? = target.javaClass
        while (type != null) {
            try {
                val field = type.getDeclaredField(name)
                field.isAccessible = true
                return field.get(target)
            } catch (e: NoSuchFieldException) {
                type = type.superclass
            } catch (e: Exception) {
                crashReporter?.log("Can't read ${target.javaClass.name}.$name: $e")
                return null
            }
        }
        crashReporter?.log("No field ${target.javaClass.name}.$name")
        return null
    }

    /** What the method [name] of [target] that takes no arguments returns, hidden ones included. */
    fun call(target: Any, name: String): Any? {
        var type: Class<*>? = target.javaClass
        while (type != null) {
            try {
                val method = type.getDeclaredMethod(name)
                method.isAccessible = true
                return method.invoke(target)
            } catch (e: NoSuchMethodException) {
                type = type.superclass
            } catch (e: Exception) {
                crashReporter?.log("Can't call ${target.javaClass.name}.$name: $e")
                return null
            }
        }
        crashReporter?.log("No method ${target.javaClass.name}.$name")
        return null
    }

    companion object {
        /** Total RAM in bytes, or -1 when the activity manager is not available. */
        @JvmStatic
        fun totalMemory(context: Context): Long {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                ?: return -1L
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            return memoryInfo.totalMem
        }

        /** Number of processors available to the runtime. */
        @JvmStatic
        fun cpuCount(context: Context): Int = Runtime.getRuntime().availableProcessors()
    }
}
