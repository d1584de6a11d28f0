// Stand-in for the second embedded analytics SDK's preference store: keeps the resettable id that
// the app hands it.
package com.raltatia.sdk.framework

import android.content.Context

object TNAT_EXTERNAL_Preference {
    @JvmStatic
    fun setResettableID(context: Context, id: String) {
        context.getSharedPreferences("tnat_external", Context.MODE_PRIVATE).edit().putString("resettable_id", id).apply()
    }
}
