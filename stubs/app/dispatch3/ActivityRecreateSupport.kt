// Stand-in for androidx.core's ActivityRecreator (served, but package-private there), whose relaunch
// DispatchRunnable's kind 0 copies: the ActivityThread members reached by reflection, the callbacks that
// stop the old instance when it is destroyed without having been stopped, and the two runnables posted
// around the relaunch.
package app.dispatch3

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

object ActivityRecreateSupport {
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    private val activityThread: Class<*>? = try { Class.forName("android.app.ActivityThread") } catch (e: Throwable) { null }
    @JvmField val mainThreadField: Field = Activity::class.java.getDeclaredField("mMainThread").apply { isAccessible = true }
    @JvmField val tokenField: Field = Activity::class.java.getDeclaredField("mToken").apply { isAccessible = true }
    @JvmField val performStopMethod: Method? = method("performStopActivity", IBinder::class.java, Boolean::class.java, String::class.java)
    @JvmField val performStopMethodLegacy: Method? = method("performStopActivity", IBinder::class.java, Boolean::class.java)
    @JvmField val requestRelaunchMethod: Method? = if (Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) null else
        method("requestRelaunchActivity", IBinder::class.java, List::class.java, List::class.java, Int::class.java, Boolean::class.java,
            Configuration::class.java, Configuration::class.java, Boolean::class.java, Boolean::class.java)

    private fun method(name: String, vararg types: Class<*>): Method? =
        try { activityThread?.getDeclaredMethod(name, *types)?.apply { isAccessible = true } } catch (e: Throwable) { null }

    /** Stops [activity] through its activity thread when it is still the instance of [token]; false when it is not. */
    private fun queueStop(token: Any?, hashCode: Int, activity: Activity): Boolean = try {
        val thread = mainThreadField.get(activity)
        if (tokenField.get(activity) !== token || activity.hashCode() != hashCode || thread == null) false else {
            mainHandler.postAtFrontOfQueue {
                if (performStopMethod != null) performStopMethod.invoke(thread, token, false, "AppCompat recreation")
                else performStopMethodLegacy?.invoke(thread, token, false)
            }
            true
        }
    } catch (e: Throwable) {
        false
    }

    /** Follows the activity being recreated; once destroyed unstopped, its pause queues the stop. */
    class LifecycleCheckCallbacks(private var activity: Activity?) : Application.ActivityLifecycleCallbacks {
        @JvmField var currentlyRecreatingToken: Any? = null
        private val recreatingHashCode = activity.hashCode()
        private var started = false
        private var destroyed = false
        private var stopQueued = false

        override fun onActivityStarted(a: Activity) { if (a === activity) started = true }
        override fun onActivityDestroyed(a: Activity) { if (a === activity) { activity = null; destroyed = true } }
        override fun onActivityPaused(a: Activity) {
            if (destroyed && !stopQueued && !started && queueStop(currentlyRecreatingToken, recreatingHashCode, a)) {
                stopQueued = true
                currentlyRecreatingToken = null
            }
        }
        override fun onActivityCreated(a: Activity, state: Bundle?) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, state: Bundle) {}
    }
}

/** Hands the callbacks the token of the activity being recreated. */
class AttachTokenRunnable(private val callbacks: ActivityRecreateSupport.LifecycleCheckCallbacks, private val token: Any) : Runnable {
    override fun run() { callbacks.currentlyRecreatingToken = token }
}

/** Stops following the recreation. */
class UnregisterCallbacksRunnable(private val application: Application, private val callbacks: Application.ActivityLifecycleCallbacks) : Runnable {
    override fun run() = application.unregisterActivityLifecycleCallbacks(callbacks)
}
