// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics is in no served
// package here): one instance per process, holding its measurement client [a]; the current screen
// is kept as set.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import com.google.android.gms.internal.measurement.g2_2

class FirebaseAnalytics private constructor() {
    @JvmField
    val a = g2_2()

    var currentScreen: String? = null
        private set

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        currentScreen = screenName
    }

    object Param {
        const val ITEM_CATEGORY = "item_category"
        const val VALUE = "value"
    }

    companion object {
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics = instance ?: FirebaseAnalytics().also { instance = it }
    }
}
