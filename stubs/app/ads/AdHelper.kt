// Stand-in for the app's ad service (an ad network SDK that can't be had here): it shows no ad,
// it only counts the times one was asked for.
package app.ads

import android.content.Context

class AdHelper(val context: Context) {
    var shown = 0
        private set

    fun show() {
        shown++
    }
}
