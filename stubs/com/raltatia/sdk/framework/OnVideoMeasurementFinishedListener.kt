// Stand-in for the embedded framework SDK's video test listener (the SDK is not to be had): told the
// test's status (a TTQoSTestStatusEnum value) when the test ends.
package com.raltatia.sdk.framework

fun interface OnVideoMeasurementFinishedListener {
    fun onVideoMeasurementCompleted(status: Int)
}
