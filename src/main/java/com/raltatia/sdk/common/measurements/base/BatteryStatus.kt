package com.raltatia.sdk.common.measurements.base

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import app.core.DeviceSdk
import app.model.BatteryStatus as BatteryReport

/**
 * Reads the battery's state for a device report: the sticky battery broadcast's extras and, where
 * there is a [batteryManager] (API 21 and up), its current and energy counters.
 */
class BatteryStatus(
    private val context: Context,
    private val batteryManager: BatteryManager?,
    private val deviceSdk: DeviceSdk
) {

    /** The battery's state now; a value the device does not report is null. */
    fun read(): BatteryReport {
        val intent: Intent? = try {
            context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        } catch (e: RuntimeException) {
            null
        }
        return BatteryReport(
            currentBatteryLevel = intent.intExtra(BatteryManager.EXTRA_LEVEL),
            currentBatteryScale = intent.intExtra(BatteryManager.EXTRA_SCALE),
            currentBatteryPlugged = intent.intExtra(BatteryManager.EXTRA_PLUGGED),
            currentBatteryStatus = intent.intExtra(BatteryManager.EXTRA_STATUS),
            currentBatteryTechnology = intent?.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY),
            currentBatteryTemperature = intent.intExtra(BatteryManager.EXTRA_TEMPERATURE),
            currentBatteryHealth = intent.intExtra(BatteryManager.EXTRA_HEALTH),
            currentBatteryVoltage = intent.intExtra(BatteryManager.EXTRA_VOLTAGE),
            currentBatteryPresent = if (intent?.hasExtra(BatteryManager.EXTRA_PRESENT) == true) {
                intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false)
            } else {
                null
            },
            currentAverage = counter(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE),
            currentNow = counter(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW),
            chargeCounter = counter(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER),
            energyCounter = counter(BatteryManager.BATTERY_PROPERTY_ENERGY_COUNTER)
        )
    }

    private fun Intent?.intExtra(name: String): Int? =
        if (this != null && hasExtra(name)) getIntExtra(name, -1) else null

    /** BatteryManager answers Long.MIN_VALUE (0 on some older devices) for a counter it lacks. */
    private fun counter(property: Int): Long? {
        if (batteryManager == null || !deviceSdk.supportsBatteryManager()) return null
        val value = batteryManager.getLongProperty(property)
        return if (value == Long.MIN_VALUE) null else value
    }
}
