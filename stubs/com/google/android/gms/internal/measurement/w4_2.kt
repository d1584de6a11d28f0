// Stand-in for a Play services measurement internal (obfuscated w4_2; play-services-measurement is in
// no served package): the phenotype flag overrides read from a file, by package then flag name.
package com.google.android.gms.internal.measurement

class w4_2(val overrides: Map<String, Map<String, String>>)
