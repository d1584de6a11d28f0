/*
 * Seeds a results row with raw SQL before AppChooserActivity is built, so the chooser reads that
 * row while it starts, ranks the apps and colours each row by its performance level. The first
 * test follows the flow through the tip dialog to the performance test. The second stores a
 * different theme first and checks only one row's colour.
 */
package app.ui.click

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.PreferencesManager
import app.performance.PerformanceLevel
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The app chooser ranks the config's apps by the latest speed test, shows its tip, and opens the performance test. */
@RunWith(RobolectricTestRunner::class)
class AppChooserFlowTest {
    @Test
    fun appsAreRankedTipShownAndPerformanceOpened() {
        val app = RuntimeEnvironment.getApplication()
        // Raw SQL bypasses the DAO; only time, download, upload and latency are set, so every
        // other column takes its default.
        SpeedTestDatabase.getInstance(app).writableDatabase
            .execSQL("INSERT INTO results (time, download, upload, latency) VALUES (1, 6000, 1500, 60)")
        val activity = Robolectric.buildActivity(AppChooserActivity::class.java).setup().get()
        // Advances the main looper's clock by three seconds, so work posted with a delay in that
        // window runs before the list and the tip are checked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)

        val list = activity.findViewById<ViewGroup>(R.id.app_list)!!
        assertEquals(5, list.childCount)
        val browsing = activity.shownApps.first { it.profile.name == "Web browsing" }
        assertEquals(PerformanceLevel.VERY_GOOD, browsing.level)
        // Index 1 is the second row, so this checks rank order, not just that the app is listed.
        assertEquals("Online gaming", (list.getChildAt(1) as TextView).text)
        assertEquals(activity.getString(R.string.monster_dialog_appchooser_title), activity.monsterDialog!!.titleView.text)
        // The theme's colour for VERY_GOOD, #7CB342.
        assertEquals(0xFF7CB342.toInt(), (list.getChildAt(4).background as android.graphics.drawable.ColorDrawable).color)

        activity.monsterDialog!!.primaryButton.performClick()
        assertTrue(activity.monsterView.visibility == View.GONE)
        activity.findViewById<View>(R.id.test_app_performance)!!.performClick()
        assertEquals(AppPerformanceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun colourBlindChoiceShowsItsOwnColours() {
        // commit() writes synchronously, so the theme is stored before the activity reads it
        // during setup.
        PreferencesManager.getPreferences().edit().putInt("pref_selected_theme", PreferencesManager.ThemeOption.COLOR_BLIND_RED.value).commit()
        SpeedTestDatabase.getInstance(RuntimeEnvironment.getApplication()).writableDatabase
            .execSQL("INSERT INTO results (time, download, upload, latency) VALUES (1, 6000, 1500, 60)")
        val activity = Robolectric.buildActivity(AppChooserActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        // Row 4 is the row the first test checks for the VERY_GOOD colour; with the same results
        // row, it must now show the colour-blind theme's colour instead.
        val browsing = activity.findViewById<ViewGroup>(R.id.app_list)!!.getChildAt(4)
        assertEquals(0xFF64B5F6.toInt(), (browsing.background as android.graphics.drawable.ColorDrawable).color)
    }
}
