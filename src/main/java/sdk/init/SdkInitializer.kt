/*
 * Starts the SDK according to the calling process. In the app's main process it sends an
 * INITIALISE_SDK bundle carrying the API key to the task executor, through JobScheduler or
 * TaskSdkService depending on the execution config. It then registers one shared
 * ApplicationLifecycleListener with the process lifecycle through the dispatcher. In the SDK's own
 * process it runs a StartupTask on the container's executor, and that task's completion callback
 * sends INITIALISE_TASKS the same way before marking the init state initialised. The initialising
 * flag lets only the first call in the SDK process start that task.
 */
package sdk.init

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import app.bundle.putEnumExtra
import app.command.base.TaskCommand as ExecutionType
import app.command.base.RegisterLifecycleListenerTask
import app.command.base.RegisterProcessLifecycleTask
import app.core.AppContainer
import app.core.StartupTask
import com.raltatia.sdk.data.task.JobSchedulerTaskExecutorService
import com.raltatia.sdk.data.task.TaskSdkService
import com.raltatia.sdk.domain.ApplicationLifecycleListener
import java.util.concurrent.atomic.AtomicBoolean

object SdkInitializer {

    /**
     * The SDK-process branch sets this with compareAndSet, and nothing here resets it, so later
     * calls in that process match no branch.
     */
    val initialising = AtomicBoolean(false)

    @JvmStatic
    fun initialise(context: Context, apiConfigSecret: String) {
        with(AppContainer.instance) {
            attachApplication(context.applicationContext as Application)
            // Nothing runs in any process while the process info reports the SDK disabled.
            if (!processInfo.isEnabled()) return

            // Because && short-circuits, compareAndSet runs only inside the SDK process, and other
            // processes never flip the flag. A process that is neither the main one nor the SDK
            // one does nothing.
            when {
                // Main app process: start the SDK itself and watch the app's lifecycle
                processInfo.currentProcessName() == processInfo.packageName() -> {
                    // with(Bundle()) makes this refer to the bundle when it is handed to the
                    // scheduler or service helper below.
                    with(Bundle()) {
                        putEnumExtra(
                            "EXECUTION_TYPE",
                            ExecutionType.INITIALISE_SDK
                        )
                        putString("API_KEY", apiConfigSecret)
                        attachApplication(context.applicationContext as Application)

                        // The flag chooses the route: a scheduled job, or an intent that
                        // TaskSdkService builds from the bundle and that is then started as a
                        // service.
                        if (executionConfig.usesJobScheduler) {
                            JobSchedulerTaskExecutorService.storeAndUseJobScheduler(
                                context,
                                this
                            )
                        } else {
                            context.startService(
                                TaskSdkService.storeAndStartService(
                                    context, this
                                )
                            )
                        }

                    }

                    // The listener is kept on the container, so repeated calls in the main process
                    // reuse one instance instead of creating another.
                    if (applicationLifecycleListener == null) {
                        applicationLifecycleListener =
                            ApplicationLifecycleListener(application())
                    }

                    // Errors from getting the owner or dispatching are swallowed, so a failed
                    // lifecycle hookup leaves the service start above in place.
                    try {
                        val owner =
                            ProcessLifecycleOwner.get()
                        dispatcher.dispatch(
                            RegisterLifecycleListenerTask(
                                owner,
                                applicationLifecycleListener
                            )
                        )
                        dispatcher.dispatch(
                            RegisterProcessLifecycleTask(
                                owner,
                                applicationLifecycleListener
                            )
                        )
                    } catch (e: Error) {

                    }
                }

                // SDK process: run the startup task once, then initialise the tasks
                SdkFacade.isInRaltaTiaProcess(context) && initialising.compareAndSet(false, true) -> {

                    // This runs when StartupTask finishes and checks the enabled state again at
                    // that point. If the SDK was turned off during startup, no tasks are
                    // scheduled, but the init state is still marked.
                    var initialisationComplete: () -> Unit = {
                        if (SdkFacade.isEnabled(context)) {
                            with(AppContainer.instance) {
                                // Tasks are scheduled only with consent and the SDK enabled; the init
                                // state is marked initialised either way.
                                if (configRepository().isSdkEnabled()) {
                                    with(Bundle()) {
                                        putEnumExtra(
                                            "EXECUTION_TYPE",
                                            ExecutionType.INITIALISE_TASKS
                                        )
                                        attachApplication(context.applicationContext as Application)
                                        if (executionConfig.usesJobScheduler) {
                                            JobSchedulerTaskExecutorService.storeAndUseJobScheduler(
                                                context,
                                                this
                                            )
                                        } else {
                                            context.startService(
                                                TaskSdkService.storeAndStartService(
                                                    context,
                                                    this
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        AppContainer.instance.sdkInitState.markInitialised()
                    }

                    // Inside the outer with, this is the AppContainer instance, so the lock is
                    // held on the container while the task is queued.
                    synchronized(this) { executor().execute(StartupTask(this, apiConfigSecret, initialisationComplete)) }
                }
            }
        }
    }
}
