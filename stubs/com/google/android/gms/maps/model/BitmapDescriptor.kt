// Stand-in for the Maps SDK's BitmapDescriptor (play-services-maps is not served here): the bitmap itself.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

class BitmapDescriptor internal constructor(val bitmap: Bitmap)
