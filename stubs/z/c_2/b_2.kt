// Stand-in for z.c_2.b_2, an R8-renamed copy of androidx.core's ActivityOptionsCompat helper
// (served by no package under this name): makeCustomAnimation, here the platform's own options.
package z.c_2

import android.app.Activity
import android.app.ActivityOptions

object b_2 {
    @JvmStatic
    fun a(activity: Activity, enterResId: Int, exitResId: Int): ActivityOptions =
        ActivityOptions.makeCustomAnimation(activity, enterResId, exitResId)
}
