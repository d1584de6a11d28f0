package com.google.android.exoplayer2

import app.config.mapper.PacketTestConfigMapper
import app.reporting.CrashReporter
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import java.util.regex.Pattern

/**
 * first and second hold different types depending on the constructor, so callers must cast them
 * back to what they were built with.
 */
class ValuePair {
    var second: Any? = null
    var first: Any? = null

    fun clear() {
        first = null
        second = null
    }

    constructor(udpConfigItemMapper: PacketTestConfigMapper, crashReporter: CrashReporter) {
        first = udpConfigItemMapper
        second = crashReporter
    }

    /** @param pattern a string's pattern
     * */
    constructor(pattern: String) {
        // An invalid pattern throws PatternSyntaxException here, and second stays null.
        this.first = Pattern.compile(pattern)
    }

    constructor()

    constructor(service: AppMeasurementDynamiteService, updateConfigUseCase: com.google.android.gms.internal.measurement.c1_2) {
        this.second = service
        this.first = updateConfigUseCase
    }
}
