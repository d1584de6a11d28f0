package app.data

/** An entry of the data that a task's jobs share through [app.service.DataStore]. */
interface DataEntry
