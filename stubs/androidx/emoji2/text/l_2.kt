// Stand-in for emoji2's FontRequestEmojiCompatConfig under its R8 name (l_2; the served class keeps
// these members private): its metadata loader b_2, with the context a, the lock d and the callback h
// that DispatchRunnable's kind 1 reads, d() fetching the requested font and b() letting the callback go.
package androidx.emoji2.text

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat

class l_2 {
    class b_2(@JvmField val a: Context, private val request: FontRequest) {
        @JvmField val d = Any()
        @JvmField var h: EmojiCompat.MetadataRepoLoaderCallback? = null

        /** The requested font; throws when the font provider finds none. */
        fun d(): FontsContractCompat.FontInfo {
            val result = FontsContractCompat.fetchFonts(a, null, request)
            if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
                throw RuntimeException("fetchFonts failed (${result.statusCode})")
            }
            return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
        }

        fun b() = synchronized(d) { h = null }
    }
}
