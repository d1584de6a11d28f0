package app.view

import android.view.View

/**
 * Told about an event on a [View].
 */
interface ViewCallback {
    fun onViewEvent(view: View)
}
