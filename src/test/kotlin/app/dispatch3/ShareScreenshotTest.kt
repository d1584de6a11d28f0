/*
 * Lays out a capture view at 200 by 100 holding a blue text view, runs the share dispatch on it,
 * and inspects the chooser the activity started. The chooser must wrap a send intent that grants
 * read permission on a content URI for a JPEG written to the cache folder. The JPEG is then
 * decoded to check its size and colour. Native graphics mode makes the view draw real pixels, so
 * the decoded picture can be checked.
 */
package app.dispatch3

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import share.ShareCapture

/** Sharing a laid-out result view writes its picture to the cache folder and offers it to a chooser as a JPEG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareScreenshotTest {
    @Test
    fun sharingALaidOutViewStartsTheChooserWithItsJpeg() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sharingApp = ComponentName("other.app", "other.app.ShareActivity")
        // Registers an activity that accepts image sends with the default category, so the send
        // intent has a receiver to resolve to.
        shadowOf(activity.packageManager).addActivityIfNotPresent(sharingApp)
        shadowOf(activity.packageManager).addIntentFilterForActivity(
            sharingApp, IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") })
        val capture = ShareCapture(activity)
        capture.contentView.addView(TextView(activity).apply { text = "42 Mbps"; setBackgroundColor(Color.BLUE) })
        activity.setContentView(capture)
        // Exact measure and layout give the view its 200 by 100 size without a window, and the
        // decoded picture must match that size.
        capture.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        capture.layout(0, 0, 200, 100)

        // Runs on this thread, so the chooser has been started before the next line reads it.
        DispatchRunnable(capture, 4).run()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Without this flag the receiving app could not open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content://meteor.test.and.grade.internet.connection.speed/cache/Acme_SpeedTest.jpg", uri.toString())
        assertTrue(File(activity.cacheDir, "Acme_SpeedTest.jpg").exists())
        val jpeg = activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        // 0xFF 0xD8 is the JPEG start-of-image marker; masking with 0xFF turns the signed bytes
        // into 0 to 255.
        assertEquals(0xFF, jpeg[0].toInt() and 0xFF)
        assertEquals(0xD8, jpeg[1].toInt() and 0xFF)
        val picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        assertEquals(200, picture.width)
        assertEquals(100, picture.height)
        // The centre pixel lies on the text view's blue background; the loose thresholds allow for
        // JPEG's lossy colour shift.
        val pixel = picture.getPixel(100, 50)
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60)
        // The shared content is taken out of the view afterwards.
        assertEquals(0, capture.contentView.childCount)
    }
}
