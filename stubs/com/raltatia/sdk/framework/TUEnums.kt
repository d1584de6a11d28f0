// Stand-in for the embedded framework SDK's enums (the SDK is not to be had): the connection types
// that the player's bandwidth meter keeps initial estimates for, as the numbers it tells them by
// (app.video.NetworkTypeObserver's). 5G and 5G SA are the standalone type, 5G NSA and
// mmWave (an NSA connection) the non-standalone one.
package com.raltatia.sdk.framework

class TUEnums private constructor() {
    enum class EXOPLAYER_NETWORK_TYPE(val value: Int) {
        TYPE_WIFI(2),
        TYPE_2G(3),
        TYPE_3G(4),
        TYPE_4G(5),
        TYPE_5G(9),
        TYPE_5G_NSA(10),
        TYPE_5G_SA(9),
        TYPE_5G_MMWAVE(10)
    }
}
