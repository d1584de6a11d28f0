/*
 * Holds a ServiceLocator together with a hasProviderScope flag.
 */
package app.data.provider

import app.core.ServiceLocator

class ServiceLocatorHolder(
    val serviceLocator: ServiceLocator,
    val hasProviderScope:Boolean
)
