package com.raltatia.sdk.domain

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.util.SdkUtils

/** Sends the SDK the app's visibility as the app's process moves to the foreground and back. */
class ApplicationLifecycleListener(private val application: Application) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) = SdkUtils.sendAppVisible(application, true)

    override fun onStop(owner: LifecycleOwner) = SdkUtils.sendAppVisible(application, false)

    fun onProcessState(state: Lifecycle.State) =
        SdkUtils.sendAppVisible(application, state.isAtLeast(Lifecycle.State.STARTED))
}
