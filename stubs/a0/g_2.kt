// Stand-in for a0.g_2, an R8 API-outline helper (renamed, served by no package): only the member
// the tree calls, the platform call it wraps.
package a0

import android.text.Html
import android.text.Spanned

object g_2 {
    /** The text's HTML as styled text, in the legacy mode. */
    @JvmStatic
    fun d(text: String): Spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
}
