package app.location

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.click.ViewClickListener
import meteor.test.and.grade.internet.connection.speed.databinding.FragmentLocationPermissionBinding

/**
 * The coverage tab while the location is not known: the map image under the background-location
 * explanation. Tapping the map image slides the explanation away and the map up.
 */
class LocationPermissionFragment : Fragment() {
    @JvmField
    var _binding: FragmentLocationPermissionBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentLocationPermissionBinding.inflate(inflater, container, false)
        _binding = binding
        binding.locationPermissionMapImage.setOnClickListener(ViewClickListener(this, 1))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val TRANSLATE_DURATION_MS = 300L

        /** Moves the view vertically by [translationBy] px, telling [listener] when it is done. */
        @JvmStatic
        fun translateView(view: View, translationBy: Float, listener: Animator.AnimatorListener?) {
            view.animate().translationYBy(translationBy).setDuration(TRANSLATE_DURATION_MS).setListener(listener).start()
        }
    }
}
