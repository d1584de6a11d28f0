// Stand-in for the Maps SDK's MapStyleOptions (play-services-maps is not served here): the style's JSON.
package com.google.android.gms.maps.model

import android.content.Context

class MapStyleOptions(val json: String) {
    companion object {
        @JvmStatic
        fun loadRawResourceStyle(context: Context, resourceId: Int): MapStyleOptions =
            context.resources.openRawResource(resourceId).use { MapStyleOptions(it.readBytes().toString(Charsets.UTF_8)) }
    }
}
