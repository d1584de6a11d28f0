// Stand-in for the obfuscated Play-services measurement class w (library internal, not served by
// any package): a holder of two values, which the speed-test jobs use for the network monitor (a)
// and the telephony info provider (b) of their connection switcher.
package com.google.android.gms.internal.measurement

class w(@JvmField val a: Any?, @JvmField val b: Any?)
