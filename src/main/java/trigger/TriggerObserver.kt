package trigger

import app.trigger.TriggerDataSource

/** Watches trigger data sources. */
interface TriggerObserver {

    /** Told each time a data source's state changes, so the tasks waiting on it are checked again. */
    interface Listener {
        fun onTriggered(source: TriggerDataSource)
    }
}
