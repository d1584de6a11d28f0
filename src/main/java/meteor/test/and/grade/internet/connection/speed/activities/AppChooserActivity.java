/*
 * Builds the app chooser screen. onCreate loads the ranked results from the shared config loader
 * into apps, then the posted ShowPendingAppsRunnable and the monster helper take over on the main
 * thread. addApp turns one ranked result into a row and records it in shownApps, so shownApps
 * holds the entries of the added rows in the order they were added. openAppPerformance opens the
 * performance test with REQUEST_CODE.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.monster.MonsterDialog;
import app.speedtest.RankedResult;
import app.ui.click.AppChooserMonsterDialogShower;
import app.ui.click.AppChooserMonsterHelper;
import app.ui.click.RequestMoreAppsClickListener;
import app.ui.click.ShowPendingAppsRunnable;
import app.ui.click.TestAppPerformanceClickListener;
import app.ui.util.AppUtils;
import app.ui.util.PerformanceColors;
import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;

/** Lists the apps of the performance config, each in the colour of its rank for the latest test. */
public class AppChooserActivity extends Activity {
    public static final int REQUEST_CODE = 1;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<RankedResult> apps = new ArrayList<>();
    public final ArrayList<RankedResult> shownApps = new ArrayList<>();
    public final Runnable showMonsterRunnable = () -> new AppChooserMonsterDialogShower(this).onMonsterReady();
    public View monsterView;
    public MonsterDialog monsterDialog;
    private ViewGroup appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever theme it applies is in place
        // when the layout inflates.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        PerformanceColors.INSTANCE.init(this);
        setContentView(R.layout.activity_app_chooser);
        monsterView = findViewById(R.id.monster_view);
        appList = findViewById(R.id.app_list);
        findViewById(R.id.test_app_performance).setOnClickListener(new TestAppPerformanceClickListener(this));
        findViewById(R.id.request_more_apps).setOnClickListener(new RequestMoreAppsClickListener(this));
        apps.addAll(Application.getConfigLoader().computeResults());
        // Posted rather than run here, so it runs after onCreate returns, with apps already
        // filled.
        handler.post(new ShowPendingAppsRunnable(this));
        monsterView.post(() -> new AppChooserMonsterHelper(this).onMonsterReady());
    }

    @Override
    protected void onDestroy() {
        // Drops everything still queued on this handler, so no runnable posted through it touches
        // the activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public static void addApp(AppChooserActivity activity, RankedResult entry) {
        TextView row = new TextView(activity);
        row.setText(entry.profile.name);
        row.setTextSize(18f);
        // The padding is in pixels and the text size in sp, so the text follows the user's font
        // setting while the padding does not.
        row.setPadding(32, 24, 32, 24);
        // An unrated entry keeps the default background; only rated entries get their level's
        // colour.
        if (entry.rated) {
            row.setBackgroundColor(PerformanceColors.INSTANCE.getColorForPerformance(entry.level));
        }
        activity.appList.addView(row);
        activity.shownApps.add(entry);
    }

    public void openAppPerformance(boolean animate) {
        startActivityForResult(new Intent(this, AppPerformanceActivity.class), REQUEST_CODE);
        if (animate) {
            overridePendingTransition(R.anim.anim_slide_from_right, R.anim.anim_slide_to_left);
        }
    }
}
