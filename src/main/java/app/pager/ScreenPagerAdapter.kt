package app.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Fixed page count, so the pager always shows four pages.
 */
class ScreenPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int = 4

    /** The tabs' own screens are not in the tree: each page is an empty fragment. */
    override fun createFragment(position: Int): Fragment = Fragment()
}
