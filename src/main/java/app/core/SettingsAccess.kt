package app.core

import android.content.ContentResolver

/** Holds the content resolver together with the device SDK information. */
internal class SettingsAccess(
    val contentResolver: ContentResolver,
    val deviceSdk: DeviceSdk
)
