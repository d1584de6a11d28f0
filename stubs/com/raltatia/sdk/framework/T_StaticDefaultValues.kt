// Stand-in for the embedded framework SDK's default values (the SDK is not to be had): the codes a
// measurement holds for a value that failed and for one that was not measured.
package com.raltatia.sdk.framework

object T_StaticDefaultValues {
    @JvmStatic
    fun getDefaultErrorCode(): Int = -1

    @JvmStatic
    fun getDefaultTestNotPerformedCode(): Int = -2

    @JvmStatic
    fun getDefaultErrorCodeString(): String = getDefaultErrorCode().toString()

    @JvmStatic
    fun getDefaultTestNotPerformedCodeString(): String = getDefaultTestNotPerformedCode().toString()
}
