// Stand-in for the second embedded analytics SDK's exception type.
package com.raltatia.sdk.framework

class TUException(val exception: Exception) : Exception(exception)
