package com.raltatia.sdk.data.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.bundle.putEnumExtra
import app.command.base.TaskCommand
import app.util.SdkUtils

/**
 * Receives the alarm pipeline's ALARM_PIPELINE broadcast when a task's run is due, and hands the
 * SDK the reschedule command, which runs the due tasks, as the pipeline does below API 21.
 */
class AlarmPipelineReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val bundle = Bundle()
        bundle.putEnumExtra("EXECUTION_TYPE", TaskCommand.RESCHEDULE_TASKS)
        SdkUtils.startTaskService(context, bundle)
    }
}
