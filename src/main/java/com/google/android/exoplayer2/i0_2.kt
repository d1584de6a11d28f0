package com.google.android.exoplayer2

import android.location.Location
import app.metadata.PlayerMetadata
import app.model.LocationSettings
import com.google.android.exoplayer2.analytics.AnalyticsListener
import listeners.ListenerSet
import location.LocationFetcher
import locationstate.LocationUiState
import locationstate.LocationViewModel
import tasks.BackgroundTask
import tasks.CompleteListener
import java.util.Objects

/**
 * Each callback casts l to the type it expects. An instance therefore serves only the callbacks
 * that match what l holds, and any other callback throws ClassCastException.
 */
class i0_2(val l: Any?, val c: Int) : ListenerSet.Event, CompleteListener, androidx.lifecycle.Observer<Any?> {
    override fun onComplete(task: BackgroundTask) {
        val remoteConfigHelper = (l as LocationFetcher)
        // A successful result must be a Location. On failure the message is read but not passed
        // on, and a null listener drops the outcome.
        if (task.isSuccessful()) {
            remoteConfigHelper.listener?.onLocationFetched(task.getResult() as Location)
        } else {
            remoteConfigHelper.listener?.apply {
                task.getException()?.message
                onLocationUnavailable()
            }
        }
    }

    override fun onChanged(value: Any?) {
        val locationEngine = l as LocationViewModel
        val locationSettingsResponse = value as LocationSettings

        Objects.toString(locationSettingsResponse)

        // The settings are stored before the state is recomputed and posted with the current
        // location.
        locationEngine.locationSettings = locationSettingsResponse
        locationEngine.updateState()
        locationEngine.postState(LocationUiState.SettingsChanged(locationEngine.location))
    }

    override fun invoke(value: Any?) {
        when (c) {
            0 -> {
                (value as d2_2.b_2).w((l as a2_2).m)
            }
            1 -> {
                (value as d2_2.b_2).k(l as PlayerMetadata)
            }
            else -> {
                (value as AnalyticsListener).onDrmSessionReleased(l as AnalyticsListener.EventTime)
            }
        }
    }
}
