/*
 * Combines a stack-trace trimmer, a parser that turns a JSON streaming response into a map from
 * integer itag to URL, a value supplier, and a video-config listener that does nothing.
 * parseStreamingUrls drives the companion helpers. parseStreamFormats fills the map from the
 * formats array and then from the adaptiveFormats array, and putOptionalUrl adds the DASH and HLS
 * manifest URLs under fixed negative keys. The companion object also holds styleable attribute
 * arrays, lists of method names, a hex digit table, a UTF-8 well-formedness check and a hex digit
 * parser.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package app.util

import android.text.TextUtils
import app.config.VideoConfigItem
import app.stacktrace.StackTraceTrimmer
import app.video.VideoConfigListener
import com.google.android.gms.internal.measurement.e9_2
import com.google.android.gms.internal.measurement.u9_2
import kotlinx.coroutines.internal.Symbol
import meteor.test.and.grade.internet.connection.speed.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class VideoResultMapper() : ValueSupplier, VideoConfigListener, StackTraceTrimmer {

    /**
     * The Int is ignored, so this builds the same object as the no-argument constructor.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(marker: Int) : this()

    // Collapses repeated runs of frames (e.g. from recursion), copying a run at most a limited number of times.
    override fun compressStackTrace(stackTrace: Array<StackTraceElement?>): Array<StackTraceElement?> {
        // A frame seen before opens a candidate repeat whose period is i minus its last index. If
        // the next period matches the previous one, it is copied while repeatedCount is under 10
        // and skipped after that, so a period appears at most 10 times, counting the first. For A
        // B A B A B C, A and B go out singly, the period A B matches and is copied at i=2 and i=4,
        // and C goes out singly, giving all 7 frames back.
        var endIndex: Int
        val table: MutableMap<StackTraceElement?, Int> = HashMap()
        val output: Array<StackTraceElement?> = arrayOfNulls(stackTrace.size)
        var outputCount = 0
        var repeatedCount = 1
        var i: Int = 0
        while (i < stackTrace.size) {
            val stackTraceElem: StackTraceElement? = stackTrace[i]
            val lastSeenIndex: Int? = table[stackTraceElem]
            var isRunOfRepeats = false
            if (lastSeenIndex != null) {
                // patternLen is the candidate period. For frames A B A B, i=2 gives lastSeenIndex 0
                // and patternLen 2.
                val patternLen = i - lastSeenIndex
                var lengthsMatch = true
                // A period that would run past the end of the array counts as no match, so the
                // frame is emitted on its own.
                if (i + patternLen > stackTrace.size) {
                    lengthsMatch = false
                } else {
                    for (b: Int in 0..<patternLen) {
                        if (stackTrace[lastSeenIndex + b] != stackTrace[i + b]) {
                            lengthsMatch = false
                            break
                        }
                    }
                }
                if (lengthsMatch) {
                    val countItems = i - lastSeenIndex
                    if (repeatedCount < 10) {
                        System.arraycopy(stackTrace, i, output, outputCount, countItems)
                        outputCount += countItems
                        repeatedCount++
                    }
                    isRunOfRepeats = true
                    endIndex = i + countItems - 1
                } else {
                    endIndex = i
                }
            } else {
                endIndex = i
            }
            // Any frame that is not part of a matched period is emitted once and resets
            // repeatedCount to 1, so the copy limit applies to one unbroken run only.
            if (!isRunOfRepeats) {
                output[outputCount++] = stackTrace[endIndex]
                repeatedCount = 1
            }
            // Only the frame at i is recorded, so frames inside a copied or skipped period keep
            // their older positions. i then jumps past the whole period.
            table.put(stackTraceElem, i)
            i = endIndex + 1
        }
        val compressed: Array<StackTraceElement?> = arrayOfNulls(outputCount)
        System.arraycopy(output, 0, compressed, 0, outputCount)
        // When nothing was dropped, the input array itself is returned instead of the copy, so
        // callers may get back the same reference.
        return if (outputCount < stackTrace.size) compressed else stackTrace
    }

    override fun get(): Any? {
        val flags = ConfigFlags.FLAGS
        return u9_2.l.zza().e()
    }

    /**
     * Ignores every config item.
     */
    override fun onVideoConfigItem(videoConfigItem: VideoConfigItem) {
    }

    /**
     * Null or empty input returns an empty map. Unparsable JSON or a missing streamingData falls
     * back to an empty object, and a missing array to an empty one, so each failing stage just
     * leaves its URLs out of the map.
     */
    fun parseStreamingUrls(
        utf8String: String?
    ): HashMap<Int?, String?> {
        val itag_to_url_map: HashMap<Int?, String?> =
            HashMap<Int?, String?>()
        if (utf8String != null && !TextUtils.isEmpty(utf8String)) {
            val streamingJSONObj = JSONObject()
            var mJsonResponse: JSONObject
            var streamingData: JSONObject
            var adaptiveFormats: JSONArray
            var formats: JSONArray
            try {
                mJsonResponse = JSONObject(utf8String)
            } catch (e: JSONException) {
                mJsonResponse = streamingJSONObj
            }

            try {
                streamingData = mJsonResponse.getJSONObject("streamingData")
            } catch (e: JSONException) {
                streamingData = streamingJSONObj
            }

            try {
                formats = streamingData.getJSONArray("formats")
            } catch (e: JSONException) {
                formats = JSONArray()
            }
            // formats is read before adaptiveFormats, so an itag present in both ends up with the
            // adaptive URL.
            parseStreamFormats(formats, itag_to_url_map)
            try {
                adaptiveFormats = streamingData.getJSONArray("adaptiveFormats")
            } catch (e: JSONException) {
                adaptiveFormats = JSONArray()
            }
            parseStreamFormats(adaptiveFormats, itag_to_url_map)
            // The manifest URLs go in after both arrays under -999 for DASH and -998 for HLS, and
            // only when present and non-empty.
            putOptionalUrl(
                itag_to_url_map, streamingData, "dashManifestUrl", -999
            )
            putOptionalUrl(
                itag_to_url_map, streamingData, "hlsManifestUrl", -998
            )
        }
        return itag_to_url_map
    }

    companion object {
        @JvmField
        val INSTANCE: VideoResultMapper = VideoResultMapper()

        /**
         * Each styleable array is positional: an attribute's index here is its index in a
         * TypedArray obtained with that array.
         */
        @JvmField
        val RECYCLER_VIEW_ATTRS: IntArray = intArrayOf(
            android.R.attr.orientation, android.R.attr.clipToPadding,
            android.R.attr.descendantFocusability, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable,
            R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable,
            R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount,
            R.attr.stackFromEnd
        )

        @JvmField
        val CONDITION_FALSE_MARKER: Symbol =
            Symbol("CONDITION_FALSE")

        @JvmField
        val LTE_RSRP_METHODS: Array<String> = arrayOf<String>(
            "getLteRsrp",
            "getHtcLteRsrp",
            "getLteRSRP"
        )

        @JvmField
        val LTE_RSRQ_METHODS: Array<String> = arrayOf<String>(
            "getLteRsrq",
            "getHtcLteRsrq",
            "getLteRSRQ"
        )

        @JvmField
        val LTE_RSSNR_METHODS: Array<String> = arrayOf<String>(
            "getLteRssnr",
            "getLteSnr",
            "getLteRSSNR"
        )

        @JvmField
        val LTE_CQI_METHODS: Array<String> = arrayOf<String>(
            "getLteCqi", "getltecqi"
        )

        @JvmField
        val SEARCH_CARD_ATTRS: IntArray = intArrayOf(
            R.attr.searchCardHintText, R.attr.searchCardTextColor,
            R.attr.searchCardTextColorHint
        )

        @JvmField
        val PERFORMANCE_LABEL_ATTRS: IntArray = intArrayOf(
            R.attr.labelText, R.attr.labelTextColor, R.attr.performanceType, R.attr.reducedStyle,
            R.attr.showShadow
        )

        @JvmField
        val METEOR_ATTRS: IntArray = intArrayOf(R.attr.gradientColor, R.attr.meteorColor, R.attr.position)

        @JvmField
        val VALUE_GAUGE_ATTRS: IntArray = intArrayOf(
            R.attr.color, R.attr.label, R.attr.maxValue, R.attr.minValue, R.attr.numberFormat,
            R.attr.showInvertedValue, R.attr.showValueLabel, R.attr.textColor, R.attr.textFontfamily,
            R.attr.textTopLabelSize, R.attr.textUnitSize, R.attr.textValueSize, R.attr.unitValue, R.attr.value
        )

        @JvmField
        val SLIDER_ATTRS: IntArray = intArrayOf(
            R.attr.slideValue, R.attr.sliderColor, R.attr.sliderForegroundColor,
            R.attr.textFontFamily, R.attr.textSize
        )

        @JvmField
        val COORDINATOR_LAYOUT_ATTRS: IntArray = intArrayOf(R.attr.keylines, R.attr.statusBarBackground)

        @JvmField
        val COORDINATOR_LAYOUT_PARAMS_ATTRS: IntArray = intArrayOf(
            android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity,
            R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline
        )

        /**
         * An index from 0 to 15 gives the lowercase digit, the reverse of hexDigitValue for
         * lowercase input; for example, HEX_DIGITS[11] is 'b'.
         */
        @JvmField
        val HEX_DIGITS: CharArray = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        )

        /**
         * Reads itag and url from each object in order. The first entry that is not an object, or
         * lacks either field, raises a JSONException that ends the loop and is swallowed. Entries
         * before it stay in the map, and the entries after it are never read.
         */
        @JvmStatic
        fun parseStreamFormats(
            jsonArray: JSONArray,
            map: HashMap<Int?, String?>
        ) {
            try {
                run {
                    var i = 0
                    while (i < jsonArray.length()) {
                        val obj = jsonArray.getJSONObject(i)
                        val itag = obj.getInt("itag")
                        val url = obj.getString("url")
                        map.put(itag, url)
                        i += 1
                    }
                }
            } catch (e: JSONException) {
            }
        }

        /**
         * A missing key makes getString throw, which leaves url null. A null or empty URL leaves
         * the map unchanged, and a present one replaces any URL already under that key.
         */
        @JvmStatic
        fun putOptionalUrl(
            map: HashMap<Int?, String?>,
            jsonObject: JSONObject,
            key: String?,
            itag: Int
        ) {
            var url: String?
            try {
                url = jsonObject.getString(key)
            } catch (e: JSONException) {
                url = null
            }
            if (url != null && !url.isEmpty()) {
                map.put(Integer.valueOf(itag), url)
            }
        }

        // Skips the ASCII prefix, then checks each multi-byte sequence for well-formed UTF-8.
        @JvmStatic
        fun isValidUtf8(input: ByteArray, pos: Int, limit: Int): Boolean {
            // Bytes are signed here: values of 0 or more are ASCII, and negative ones start or
            // continue a multi-byte sequence. Continuation bytes 0x80 to 0xBF are the ones at or
            // below -65.
            var pos = pos
            while (pos < limit && input[pos] >= 0) {
                pos++
            }
            while (pos < limit) {
                val pos2 = pos + 1
                val byte0 = input[pos].toInt()
                if (byte0 < 0) {
                    pos = pos2
                    // A lead below -32 (0xE0) starts a two-byte sequence. Leads under -62 (0xC2)
                    // would be overlong and are rejected, and the next byte must be a
                    // continuation.
                    if (byte0 < -32) {
                        if (pos2 >= limit) {
                            return byte0 == 0
                        }
                        if (byte0 >= -62) {
                            pos = pos2 + 1
                            if (input[pos2].toInt() <= -65) {
                                continue
                            }
                        }
                        return false
                    } else if (byte0 < -16) {
                        if (pos2 >= limit - 1) {
                            return e9_2.a(input, pos2, limit) == 0
                        }
                        pos = pos2 + 1
                        val byte1 = input[pos2]
                        val pos3: Int
                        // The second byte must be a continuation. After lead -32 (0xE0) it must be
                        // at least -96 (0xA0) to rule out overlong forms, and after -19 (0xED) it
                        // must be below -96 to exclude the surrogate range.
                        if (byte1 <= -65 && (byte0 != -32 || byte1 >= -96) && (byte0 != -19 || byte1 < -96)) {
                            pos3 = pos + 1
                            if (input[pos] <= -65) {
                                pos = pos3
                                continue
                            }
                        }
                        return false
                    } else {
                        // The remaining leads start four-byte sequences, which need three more
                        // bytes in range.
                        if (pos2 >= limit - 2) {
                            return e9_2.a(input, pos2, limit) == 0
                        }
                        val byte2 = input[pos2]
                        // The shift expression combines the lead and the second byte and is
                        // nonzero for pairs outside the valid four-byte range. Such pairs are
                        // rejected, as is a second byte that is not a continuation.
                        if (byte2.toInt() > -65 || (byte0 shl 28) + (byte2 + 112) shr 30 != 0) {
                            return false
                        }
                        val pos4 = pos2 + 1
                        pos = pos4
                        // The third and fourth bytes must both be continuations before the scan
                        // moves on.
                        if (input[pos4] <= -65) {
                            pos = pos4 + 2
                            if (input[pos4 + 1] <= -65) {
                                continue
                            }
                        }
                        return false
                    }
                }
                pos = pos2
            }
            return true
        }

        /**
         * Accepts both letter cases: 'c' gives 12, 'F' gives 15 and '7' gives 7. Any other
         * character throws IllegalArgumentException.
         */
        @JvmStatic
        fun hexDigitValue(h: Char): Int {
            return if ('0' <= h && h <= '9') {
                h.code - '0'.code
            } else if ('a' <= h && h <= 'f') {
                h.code - 'a'.code + 10
            } else if ('A' <= h && h <= 'F') {
                h.code - 'A'.code + 10
            } else {
                throw IllegalArgumentException("Unexpected hex digit: $h")
            }
        }
    }
}
