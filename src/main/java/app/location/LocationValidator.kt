package app.location

import app.service.SettingsStore
import app.time.DateTimeRepository

/** What the location monitors judge a location by: the location config and the clock. */
class LocationValidator(
    val configRepository: SettingsStore,
    val clock: DateTimeRepository,
)
