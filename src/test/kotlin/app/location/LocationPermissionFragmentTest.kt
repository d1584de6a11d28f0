/*
 * Adds the fragment to a fresh activity and idles the main looper, so layout gives the explanation
 * view a height. It then taps the map image and advances the looper a second so the animation
 * finishes. The map image and locate button must both end up moved up by that height, and the
 * image must have lost its click listener.
 */
package app.location

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Tapping the map image slides the explanation away and the map up by the explanation's height. */
@RunWith(RobolectricTestRunner::class)
class LocationPermissionFragmentTest {
    @Test
    fun tappingTheMapSlidesItUp() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LocationPermissionFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val binding = fragment._binding!!
        // Read before the tap; the next line rules out a zero height, which would let the
        // translation checks pass without any slide.
        val height = binding.backgroundLocationPermissionView.root.height.toFloat()
        assertTrue(height > 0f)

        binding.locationPermissionMapImage.performClick()
        // Moves the looper clock on a second, so the slide animation runs to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // A 0.5 pixel tolerance absorbs float rounding in the animated translation.
        assertEquals(-height, binding.locationPermissionMapImage.translationY, 0.5f)
        assertEquals(-height, binding.locateMeButton.translationY, 0.5f)
        // With its listener gone, a second tap on the image does nothing.
        assertTrue(!binding.locationPermissionMapImage.hasOnClickListeners())
    }
}
