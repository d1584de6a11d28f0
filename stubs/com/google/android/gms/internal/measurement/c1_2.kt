// Stand-in for a Play services measurement internal (obfuscated c1_2; play-services-measurement is
// in no served package): the type only; the tree names it and constructs none.
package com.google.android.gms.internal.measurement

class c1_2 private constructor()
