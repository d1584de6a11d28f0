package app.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.location.LocationPermissionFragment
import app.ui.click.TaskFragment

/**
 * Fixed page count, so the pager always shows four pages.
 */
class ScreenPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int = 4

    /**
     * The speed test tab (0) is the task fragment; the coverage tab (2) starts at the location
     * permission screen; the other tabs' own screens are not in the tree: each is an empty fragment.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> TaskFragment()
        2 -> LocationPermissionFragment()
        else -> Fragment()
    }
}
