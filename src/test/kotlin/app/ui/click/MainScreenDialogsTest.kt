/*
 * Drives MainActivity's dialogs by clicking their views directly. JUnit makes a new instance for
 * each test method, so each test gets a freshly built activity. Idling the looper decides when
 * posted UI work runs, so each check waits for the step that schedules it.
 */
package app.ui.click

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.core.PreferencesManager
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.activities.AboutActivity
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity
import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The main screen's drawer, tab tips and rating prompt, driven through their click handlers. */
@RunWith(RobolectricTestRunner::class)
class MainScreenDialogsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun drawerItemOpensItsScreen() {
        activity.findViewById<View>(R.id.nav_about)!!.performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun speedTestTabIsHighlightedOnceLaidOut() {
        ShadowLooper.idleMainLooper()
        // single() fails if the fragments hold no TaskFragment or more than one, so the
        // highlighter checked below belongs to the only speed-test tab.
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<TaskFragment>().single()
        val page = tab.requireView() as ViewGroup
        assertTrue(tab.highlighter != null)
        assertEquals(1, page.childCount)
        // A further layout pass must not add a second overlay: the child count stays at one.
        page.requestLayout()
        ShadowLooper.idleMainLooper()
        assertEquals(1, page.childCount)
        // Clicking the overlay removes it and leaves the page empty.
        page.getChildAt(0).performClick()
        assertEquals(0, page.childCount)
    }

    @Test
    fun mapTabShowsItsTipOnceAndRatingFollows() {
        // Page 1 shows the map tip. The tip is posted to the main looper and appears only after
        // the idle.
        activity.viewPager.currentItem = 1
        ShadowLooper.idleMainLooper()
        val dialog = activity.monsterDialog!!
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.monster_dialog_title_map), dialog.titleView.text)
        dialog.primaryButton.performClick()
        assertFalse(dialog.isShowing)
        // Storing this flag on dismissal is what keeps the tip from showing again.
        assertTrue(PreferencesManager.isFlagSet("pref_monster_dialog_dashboard"))

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(PreferencesManager.getPreferences().contains("pref_monster_dialog_rate_asked_time"))
        val rate = activity.rateDialog!!
        // The rating prompt reuses the same dialog's primary button, and that button stays
        // disabled until a star is chosen.
        assertFalse(dialog.primaryButton.isEnabled)
        rate.stars[2].performClick()
        assertTrue(dialog.primaryButton.isEnabled)
        dialog.primaryButton.performClick()
        val started: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(MessageMonsterActivity::class.java.name, started.component!!.className)
        // stars[2] is the third star, and it is passed on as a rating of 3.
        assertEquals(3, started.getIntExtra("RATING_VALUE", 0))
    }
}
