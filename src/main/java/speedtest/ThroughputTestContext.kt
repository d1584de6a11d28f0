package speedtest

import app.config.ServerResponseTestConfig
import app.service.SessionManager

class ThroughputTestContext(
  val serverResponseTestConfig: ServerResponseTestConfig,
  @Suppress("unused") val locationRepository : SessionManager 
) {
  /**
   * Mutable and starts null until something assigns it.
   */
  var listener : ServerResponseTestListener? = null
}
