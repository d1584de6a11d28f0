// Stand-in for a Play services measurement internal (the obfuscated Optional base of h5_2 and j5_2;
// play-services-measurement is in no served package): a value that may be absent.
package com.google.android.gms.internal.measurement

abstract class g5_2 {
    /** The value; only when [b] is true. */
    abstract fun a(): Any

    /** Whether there is a value. */
    abstract fun b(): Boolean
}
