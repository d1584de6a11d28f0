package com.raltatia.sdk.common.measurements.base

import android.app.KeyguardManager
import android.os.Build
import android.os.PowerManager
import app.model.ScreenStatus as ScreenReport

/** Reads whether the screen is on and whether the device is locked, for a device report. */
class ScreenStatus(
    private val powerManager: PowerManager?,
    private val keyguardManager: KeyguardManager?,
    private val sdkVersion: Int
) {

    /** Interactive state from API 20 (screen-on before); device lock from API 22 (keyguard before). */
    @Suppress("DEPRECATION")
    fun read(): ScreenReport = ScreenReport(
        isScreenOn = powerManager?.let { if (sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH) it.isInteractive else it.isScreenOn },
        isScreenLocked = keyguardManager?.let { if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP_MR1) it.isDeviceLocked else it.isKeyguardLocked }
    )
}
