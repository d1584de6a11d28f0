package com.raltatia.sdk.data.task

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import app.command.base.CommandProcessor
import app.command.base.TaskCommand
import app.core.AppContainer

/**
 * The SDK's started service: runs the command that its intent's EXECUTION_TYPE names, then stops.
 * Bound, it hands out the binder with which the app follows the task runs' job events.
 */
class TaskSdkService : Service() {

    private val commandProcessor = object : CommandProcessor<StartParameters>(AppContainer.instance) {
        override fun onCommandCompleted(commandParameters: StartParameters) {
            stopSelf(commandParameters.startId)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val bundle = intent?.extras ?: Bundle()
        AppContainer.instance.attachApplication(application)
        commandProcessor.executeCommand(bundle.getString("EXECUTION_TYPE")?.let { TaskCommand.valueOf(it) }, StartParameters(bundle, startId))
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder = AppContainer.instance.jobResultBinder()

    class StartParameters(bundle: Bundle, val startId: Int) : CommandProcessor.CommandParameters(bundle)

    companion object {
        /** The intent that starts this service with [bundle] as its extras. */
        @JvmStatic
        fun storeAndStartService(context: Context, bundle: Bundle): Intent =
            Intent(context, TaskSdkService::class.java).putExtras(bundle)
    }
}
