package com.google.android.exoplayer2

import app.config.mapper.PacketTestConfigMapper
import app.reporting.CrashReporter
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import java.util.regex.Pattern

/**
 * a and b hold different types depending on the constructor, so callers must cast them back to
 * what they were built with.
 */
class i1_2 {
    var b: Any? = null
    var a: Any? = null

    fun a() {
        a = null
        b = null
    }

    constructor(udpConfigItemMapper: PacketTestConfigMapper, crashReporter: CrashReporter) {
        a = udpConfigItemMapper
        b = crashReporter
    }

    /** @param pattern a string's pattern
     * */
    constructor(pattern: String) {
        // An invalid pattern throws PatternSyntaxException here, and b stays null.
        this.a = Pattern.compile(pattern)
    }

    constructor()

    constructor(service: AppMeasurementDynamiteService, updateConfigUseCase: com.google.android.gms.internal.measurement.c1_2) {
        this.b = service
        this.a = updateConfigUseCase
    }
}
