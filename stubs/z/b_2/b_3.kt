// Stand-in for z.b_2.b_3, an R8-renamed copy of androidx.core's ActivityCompat helper (served by
// no package under this name): startActivityForResult with options.
package z.b_2

import android.app.Activity
import android.content.Intent
import android.os.Bundle

object b_3 {
    @JvmStatic
    fun b(activity: Activity, intent: Intent, requestCode: Int, options: Bundle?) =
        activity.startActivityForResult(intent, requestCode, options)
}
