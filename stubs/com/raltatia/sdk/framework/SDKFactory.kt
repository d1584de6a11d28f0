// Stand-in for the second embedded analytics SDK's factory: hands out its one instance.
package com.raltatia.sdk.framework

object SDKFactory {
    private val sdk = AnalyticsSDK()

    @JvmStatic
    fun getTheSDK(): AnalyticsSDK = sdk
}
