// Stand-in for the Firebase Remote Config ConfigFetchHandler (obfuscated a_2; firebase-config is
// in no served package). There is no server: the values are read from [source], a JSON object of
// parameter keys to values; with no source the fetch gets no values.
package com.google.firebase.remoteconfig.internal

import configstore.ConfigCache
import configstore.ConfigMetadata
import org.json.JSONObject
import java.io.File
import java.util.concurrent.Executor

class a_2(
    /** The executor the fetch runs on. */
    @JvmField val c: Executor,
    /** The last fetched values. */
    @JvmField val e: ConfigCache,
    /** The fetch settings. */
    @JvmField val g: ConfigMetadata,
    private val source: File?
) {
    /** Reads the parameter values; each value is kept as its string. */
    fun fetchValues(): JSONObject {
        val values = JSONObject()
        if (source == null) return values
        val fetched = JSONObject(source.readText())
        for (key in fetched.keys()) {
            values.put(key, fetched.get(key).toString())
        }
        return values
    }

    companion object {
        /** The minimum fetch interval when none is set: 12 hours. */
        const val i: Long = 43200L
    }
}
