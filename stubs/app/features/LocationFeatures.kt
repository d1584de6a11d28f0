// Stand-in for the Play-services location feature list (renamed library internal, not served by
// any package): only the members the tree calls.
package app.features

/** Optional features a location client may support. */
object LocationFeatures {
    const val LOCATION_UPDATES = "location_updates"
}
