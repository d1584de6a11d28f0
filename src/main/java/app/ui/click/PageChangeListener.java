/*
 * Reports a screen view when the ViewPager2 selects a page. Pages 0 to 3 map to the speed test,
 * map and stats, coverage and history screen names.
 */
package app.ui.click;

import android.app.Activity;

import androidx.viewpager2.widget.ViewPager2;

import app.ui.util.Analytics;

/**
 * Sends analytics view events whenever the user navigates to another tab.
 */
public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final Activity activity;

    @Override
    public final void onPageSelected(int position) {
        // Page 0 returns early; the remaining pages go through an else-if chain.
        if (position == 0) {
            Analytics.INSTANCE.reportScreenView(activity, "speedtest_fragment");
            return;
        }
        // A position above 3 matches no branch, so nothing is reported for it.
        if (position == 1) {
            Analytics.INSTANCE.reportScreenView(activity, "map_and_stats_fragment");
        } else if (position == 2) {
            Analytics.INSTANCE.reportScreenView(activity, "coverage_fragment");
        } else if (position == 3) {
            Analytics.INSTANCE.reportScreenView(activity, "history_fragment");
        }
    }

    public PageChangeListener(Activity activity) {
        this.activity = activity;
    }
}
