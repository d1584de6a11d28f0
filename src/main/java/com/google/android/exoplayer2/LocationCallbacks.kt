/*
 * Adapts three callback interfaces to one class. A finished location task goes to the
 * LocationFetcher's listener, new LocationSettings update a LocationViewModel, and player events
 * are dispatched by eventType.
 */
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
 * Each callback casts target to the type it expects. An instance therefore serves only the callbacks
 * that match what target holds, and any other callback throws ClassCastException.
 */
class LocationCallbacks(val target: Any?, val eventType: Int) : ListenerSet.Event, CompleteListener, androidx.lifecycle.Observer<Any?> {
    override fun onComplete(task: BackgroundTask) {
        val fetcher = (target as LocationFetcher)
        // On success the result must be a Location. On failure only onLocationUnavailable is
        // called, and with no listener nothing happens.
        if (task.isSuccessful()) {
            fetcher.listener?.onLocationFetched(task.getResult() as Location)
        } else {
            fetcher.listener?.apply {
                task.getException()?.message
                onLocationUnavailable()
            }
        }
    }

    override fun onChanged(value: Any?) {
        val viewModel = target as LocationViewModel
        val settings = value as LocationSettings

        Objects.toString(settings)

        // The settings are stored and the state is updated before SettingsChanged is posted with
        // the view model's current location.
        viewModel.locationSettings = settings
        viewModel.updateState()
        viewModel.postState(LocationUiState.SettingsChanged(viewModel.location))
    }

    override fun invoke(value: Any?) {
        // Any eventType other than 0 or 1 sends onDrmSessionReleased to an AnalyticsListener.
        when (eventType) {
            0 -> {
                (value as d2_2.b_2).w((target as a2_2).m)
            }
            1 -> {
                (value as d2_2.b_2).k(target as PlayerMetadata)
            }
            else -> {
                (value as AnalyticsListener).onDrmSessionReleased(target as AnalyticsListener.EventTime)
            }
        }
    }
}
