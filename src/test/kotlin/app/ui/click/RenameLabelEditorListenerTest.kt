/*
 * Inserts result 7 with coordinates and a label, opens TestDetailsActivity on that id, then
 * submits a new label through the editor's done action. The test then reads the label back through
 * the DAO. It also checks that the map marker for id 7 kept the result as its tag, got a new icon,
 * and that the camera still targets the result's latitude.
 */
package app.ui.click

import android.content.Intent
import android.os.Looper
import android.view.inputmethod.EditorInfo
import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Renaming a result's label on its details screen saves it and redraws its map marker. */
@RunWith(RobolectricTestRunner::class)
class RenameLabelEditorListenerTest {
    @Test
    fun renamingTheLabelSavesIt() {
        val app = RuntimeEnvironment.getApplication()
        val dao = SpeedTestDatabase.getInstance(app).resultDao()
        SpeedTestDatabase.getInstance(app).writableDatabase.execSQL(
            "INSERT INTO results (id, time, download, upload, latency, latitude, longitude, label) VALUES (7, 1, 6000, 1500, 60, 52.5, 13.4, 'Home')")
        val intent = Intent(app, TestDetailsActivity::class.java).putExtra(TestDetailsActivity.EXTRA_RESULT_ID, 7L)
        val activity = Robolectric.buildActivity(TestDetailsActivity::class.java, intent).setup().get()
        // Idling runs the posted loading, so the marker for id 7 exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val marker = activity.mapController.markers[7L]!!
        val oldIcon = marker.icon

        activity.labelEditor.setText("Office")
        // Calling onEditorAction with IME_ACTION_DONE fires the listener as a keyboard's done key
        // would.
        activity.labelEditor.onEditorAction(EditorInfo.IME_ACTION_DONE)

        assertEquals("Office", dao.find(7L)!!.label)
        assertSame(activity.speedTestResult, marker.tag)
        assertNotSame(oldIcon, marker.icon)
        assertEquals(52.5, activity.mapController.map.cameraTarget!!.latitude, 0.0)
    }
}
