/*
 * Bundles background collection settings into one immutable value; no field has a default, so
 * every construction must pass all fifteen values.
 */
package app.config

/**
 * The backticks only quote the first property name, which is still read normally as
 * is5gFieldsCollectionEnabled.
 */
data class BackgroundConfig(
    val `is5gFieldsCollectionEnabled`: Boolean,
    val regexNrState: String,
    val ipCollectionEnabled: Boolean,
    val ipLookupUrl: String,
    val maxReportsPerUpload: Int,
    val targetDtDeltaInterval: Int,
    val cellInfoUpdaterMethod: Int,
    val ipFreshnessTimeMs: Long,
    val storeResultsForMaxMs: Long,
    val wifiIdentityCollectionEnabled: Boolean,
    val useTelephonyCallbackForApi31Plus: Boolean,
    val connectionTrackingEnabled: Boolean,
    val mmwaveDetectionMethod: Int,
    val trafficMonitorEnabled: Boolean,
    val trafficMonitorType: Int
)
