/*
 * Bundles the server-response test configuration and a location source with a mutable, nullable
 * test listener.
 */
package speedtest

import app.config.ServerResponseTestConfig
import app.service.LocationSource

class ThroughputTestContext(
  val serverResponseTestConfig: ServerResponseTestConfig,
  @Suppress("unused") val locationRepository : LocationSource 
) {
  var listener : ServerResponseTestListener? = null
}
