/*
 * Sets up the main screen's drawer and pager, then drives the monster tips and the rating prompt
 * from page changes and resumes. Each page selection goes both to PageChangeListener and to
 * showTabTip, and showTabTip shows a tab's tip only while that tab's preference flag is unset. All
 * timed work goes through handler, which onDestroy clears, and showMonster defers each dialog
 * callback to the monster view's queue.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;

import app.ads.AdHelper;
import app.callback.MonsterDialogCallback;
import app.core.PreferencesManager;
import app.monster.MonsterDialog;
import app.monster.RateDialog;
import app.pager.ScreenPagerAdapter;
import app.ui.click.CoverageTabMonsterDialog;
import app.ui.click.HistoryMonsterDialog;
import app.ui.click.MapMonsterDialog;
import app.ui.click.NavigationItemListener;
import app.ui.click.PageChangeListener;
import app.ui.click.RateDialogRunnable;
import app.ui.click.ShowAdRunnable;
import meteor.test.and.grade.internet.connection.speed.R;

/**
 * The launcher activity: the app's main screen, four tabs in a pager with a navigation drawer.
 * The monster shows each tab's tip the first time the tab is opened, and asks for a rating once.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Two seconds between a resume and the rating prompt.
     */
    private static final long MONSTER_DELAY_MS = 2000L;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public DrawerLayout drawerLayout;
    public ViewPager2 viewPager;
    public View monsterView;
    public MonsterDialog monsterDialog;
    public RateDialog rateDialog;
    public AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        monsterView = findViewById(R.id.monster_view);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.inflateMenu(R.menu.drawer);
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new ScreenPagerAdapter(this));
        viewPager.registerOnPageChangeCallback(new PageChangeListener(this));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showTabTip(position);
            }
        });
        adHelper = new AdHelper(this);
        // Posted, so the ad step runs after onCreate returns.
        handler.post(new ShowAdRunnable(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rating is asked once, over a monster that has already shown a tip.
        if (!PreferencesManager.getPreferences().contains("pref_monster_dialog_rate_asked_time")) {
            // Posted on each resume for as long as the key is absent from preferences.
            handler.postDelayed(new RateDialogRunnable(this), MONSTER_DELAY_MS);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showTabTip(int position) {
        // Position 0 has no tip. For positions 1 to 3, the tab's dialog is shown only if its flag
        // is unset. For example, selecting position 2 with pref_monster_dialog_coverage unset
        // shows the coverage tip, and with that flag set it shows nothing.
        if (position == 1 && !PreferencesManager.isFlagSet("pref_monster_dialog_dashboard")) {
            showMonster(new MapMonsterDialog(this));
        } else if (position == 2 && !PreferencesManager.isFlagSet("pref_monster_dialog_coverage")) {
            showMonster(new CoverageTabMonsterDialog(this));
        } else if (position == 3 && !PreferencesManager.isFlagSet("pref_monster_dialog_history")) {
            showMonster(new HistoryMonsterDialog(this));
        }
    }

    /** Tells the callback once the monster view has been laid out. */
    public void showMonster(final MonsterDialogCallback callback) {
        monsterView.post(new Runnable() {
            @Override
            public void run() {
                callback.onMonsterReady();
            }
        });
    }

    public void closeDrawer(boolean animate) {
        // Closes the drawer on the start side, animated only when asked.
        drawerLayout.closeDrawer(GravityCompat.START, animate);
    }
}
