package app.dispatch

import app.service.LocationSource

/**
 * One state listener of the device location, told of each new point through a [DispatchTask].
 * Its listener is cleared when it is removed, so that points still on their way are dropped.
 */
class DispatchOwner(@JvmField @Volatile var listener: LocationSource.LocationChangeListener?)
