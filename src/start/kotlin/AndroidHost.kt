// The host's part of starting the app's components, with Robolectric standing in for Android:
// services that the code starts or binds and jobs that it schedules are run as Android would run
// them, in the process that the manifest gives each component. A component in another process first
// gets that process started: its name set and the Application created there (its onCreate run
// again). A bound service's binder reaches the app as one from another process: no local interface,
// each call a transaction.
import android.Manifest
import android.app.Application
import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.os.Parcel
import android.os.PersistableBundle
import app.core.ServiceLocator
import java.time.Duration
import java.util.concurrent.ThreadPoolExecutor
import kotlin.concurrent.thread
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowSystemClock

object AndroidHost {
    private val startedProcesses = mutableSetOf<String>()
    private var installed: Application? = null

    /** The services bound now, by component. */
    private val bound = mutableMapOf<ComponentName, BoundService>()

    /** What ran, in order: "process: component EXECUTION_TYPE", or "process: component bound". */
    val log = mutableListOf<String>()

    /** Runs the started services and due jobs, and what they start in turn, until none is left. */
    fun runComponents(app: Application) {
        // Each test installs the app anew.
        if (app !== installed) startedProcesses.clear().also { installed = app }
        if (startedProcesses.add(app.packageName)) {
            bound.clear()
            // The app's bindService and unbindService calls reach the host from here on.
            ContextWrapper::class.java.getDeclaredField("mBase").apply { isAccessible = true }
                .set(app, HostContext(app.baseContext, app))
            grantNormalPermissions(app)
            startProviders(app, app.packageName)
        }
        while (true) {
            drain()
            val intent = shadowOf(app).nextStartedService
            if (intent != null) {
                runService(app, intent)
                continue
            }
            val jobScheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // A job with a minimum latency is not due yet: the host's clock does not move on.
            val job = jobScheduler.allPendingJobs.firstOrNull { it.minLatencyMillis == 0L } ?: break
            jobScheduler.cancel(job.id)
            runJob(app, job)
        }
    }

    /** Runs [block] while the host's clock moves with real time, as a device's does (Robolectric's stands still). */
    fun <T> withRealTimeClock(block: () -> T): T {
        val clock = thread(isDaemon = true) {
            var last = System.nanoTime()
            while (!Thread.interrupted()) {
                val now = System.nanoTime()
                ShadowSystemClock.advanceBy(Duration.ofNanos(now - last))
                last = now
                try { Thread.sleep(1) } catch (e: InterruptedException) { break }
            }
        }
        try { return block() } finally { clock.interrupt(); clock.join() }
    }

    private fun runService(app: Application, intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val service = Class.forName(intent.component!!.className) as Class<Service>
        inProcess(app, intent.component!!) {
            record(app, intent.component!!, intent.extras)
            Robolectric.buildService(service, intent).create().startCommand(0, 1)
        }
    }

    private fun runJob(app: Application, job: JobInfo) {
        @Suppress("UNCHECKED_CAST")
        val service = Class.forName(job.service.className) as Class<JobService>
        inProcess(app, job.service) {
            record(app, job.service, job.transientExtras)
            Robolectric.buildService(service).create().get().onStartJob(jobParameters(job))
        }
    }

    /**
     * Binds [intent]'s service as Android does: the service is created in its process and bound
     * once (onBind), then each connection gets its binder on the main thread.
     */
    private fun bind(app: Application, intent: Intent, connection: ServiceConnection): Boolean {
        val component = intent.component ?: return false
        val service = bound.getOrPut(component) {
            lateinit var created: BoundService
            inProcess(app, component) {
                log.add("${processOf(app, component)}: ${component.shortClassName} bound")
                @Suppress("UNCHECKED_CAST")
                val service = Robolectric.buildService(Class.forName(component.className) as Class<Service>, intent).create().get()
                created = BoundService(service, intent, OtherProcessBinder(service.onBind(intent)!!))
            }
            created
        }
        service.connections.add(connection)
        Handler(Looper.getMainLooper()).post { connection.onServiceConnected(component, service.binder) }
        return true
    }

    /** The last connection to a service gone, the service is unbound and destroyed. */
    private fun unbind(connection: ServiceConnection) {
        val (component, service) = bound.entries.firstOrNull { connection in it.value.connections } ?: return
        service.connections.remove(connection)
        if (service.connections.isNotEmpty()) return
        bound.remove(component)
        service.service.onUnbind(service.intent)
        service.service.onDestroy()
    }

    private class BoundService(val service: Service, val intent: Intent, val binder: IBinder) {
        val connections = mutableSetOf<ServiceConnection>()
    }

    /** The app's context as Android hands it out: binding goes to the host, the rest to Robolectric's. */
    private class HostContext(base: Context, private val app: Application) : ContextWrapper(base) {
        override fun bindService(service: Intent, conn: ServiceConnection, flags: Int) = bind(app, service, conn)

        override fun unbindService(conn: ServiceConnection) = unbind(conn)
    }

    /** A binder as another process sees it: no local interface, each call a transaction to [target]. */
    private class OtherProcessBinder(private val target: IBinder) : Binder() {
        override fun queryLocalInterface(descriptor: String): IInterface? = null

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = target.transact(code, data, reply, flags)
    }

    private fun inProcess(app: Application, component: ComponentName, run: () -> Unit) {
        val process = processOf(app, component)
        ShadowApplication.setProcessName(process)
        if (startedProcesses.add(process)) {
            log.add("$process: process started, Application.onCreate")
            startProviders(app, process)
            app.onCreate()
        }
        run()
        drain()
        ShadowApplication.setProcessName(app.packageName)
    }

    /** Grants the manifest's install-time permissions, as Android does when it installs the app. */
    fun grantNormalPermissions(app: Application) {
        shadowOf(app).grantPermissions(*requestedPermissions(app).filter { it !in runtimePermissions }.toTypedArray())
    }

    /** Grants what a user allows in Android's permission dialog: those of [permissions] that the manifest requests. */
    fun grantByUser(app: Application, vararg permissions: String) {
        shadowOf(app).grantPermissions(*permissions.filter { it in requestedPermissions(app) }.toTypedArray())
    }

    private fun requestedPermissions(app: Application): List<String> =
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty().toList()

    /** The runtime ("dangerous") permissions that the manifest requests: a user grants them, not the install. */
    private val runtimePermissions = setOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
    )

    /** Creates the manifest's content providers of [process], as Android does when it starts a process. */
    fun startProviders(app: Application, process: String) {
        val flags = PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
        app.packageManager.getPackageInfo(app.packageName, flags).providers.orEmpty()
            .filter { (it.processName ?: app.packageName) == process }
            .forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
            }
    }

    private fun record(app: Application, component: ComponentName, extras: Bundle?) {
        log.add("${processOf(app, component)}: ${component.shortClassName} ${extras?.getString("EXECUTION_TYPE")}")
    }

    private fun processOf(app: Application, component: ComponentName) =
        app.packageManager.getServiceInfo(component, 0).processName ?: app.packageName

    /**
     * Lets the main thread and the SDK's executor finish what they were given. A task handed to an
     * idle worker is not yet counted as active, so the executor has to stay quiet a few times over.
     */
    private fun drain() {
        val executor = ServiceLocator.instance.executor() as ThreadPoolExecutor
        var quiet = 0
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle()
            quiet = if (executor.activeCount > 0) 0 else quiet + 1
            Thread.sleep(10)
        }
    }

    /**
     * Runs the main looper on a clock that follows real time, until [done] or [timeoutMs] has passed,
     * so that the timers and playback that the main thread runs take as long as they would on a device.
     */
    fun runInRealTime(timeoutMs: Long, done: () -> Boolean) = withRealTimeClock {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** JobParameters has no public constructor: the job's id and extras go into the hidden one. */
    private fun jobParameters(job: JobInfo): JobParameters {
        val constructor = JobParameters::class.java.declaredConstructors.maxByOrNull { it.parameterCount }!!
        constructor.isAccessible = true
        var idGiven = false
        val args = constructor.parameterTypes.map { type ->
            when (type) {
                Int::class.javaPrimitiveType -> if (idGiven) 0 else job.id.also { idGiven = true }
                Boolean::class.javaPrimitiveType -> false
                PersistableBundle::class.java -> job.extras
                Bundle::class.java -> job.transientExtras
                else -> null
            }
        }
        return constructor.newInstance(*args.toTypedArray()) as JobParameters
    }
}
