// Stand-in for Play services' AppMeasurementDynamiteService (play-services-measurement is in no
// served package): the type only; the tree names it and constructs none.
package com.google.android.gms.measurement.internal

class AppMeasurementDynamiteService private constructor()
