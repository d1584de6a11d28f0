// Stand-in for appcompat's AppCompatDelegate under its R8 name (f_2; the served class keeps these
// members private): the live delegates q, each with the context g() it works in, the stored app
// locales m, the framework-sync flag p, and the LocaleManager (b_2) and LocaleList (a_2) calls.
package androidx.appcompat.app

import android.app.LocaleManager
import android.content.Context
import android.os.LocaleList
import androidx.core.os.LocaleListCompat
import java.lang.ref.WeakReference

abstract class f_2 {
    /** The context this delegate works in, or null before it has one. */
    abstract fun g(): Context?

    object b_2 {
        @JvmStatic
        fun a(localeManager: Any): LocaleList = (localeManager as LocaleManager).applicationLocales

        @JvmStatic
        fun b(localeManager: Any, locales: LocaleList) {
            (localeManager as LocaleManager).applicationLocales = locales
        }
    }

    object a_2 {
        @JvmStatic
        fun a(languageTags: String): LocaleList = LocaleList.forLanguageTags(languageTags)
    }

    companion object {
        @JvmField val q = HashSet<WeakReference<f_2>>()
        @JvmField var m: LocaleListCompat? = null
        @JvmField var p = false
    }
}

/** appcompat's AppLocalesStorageHelper (R8 name h_2): the app locales stored by the app, as language tags. */
object h_2 {
    @JvmStatic
    fun b(context: Context): String = AppLocalesStorageHelper.readLocales(context)
}
