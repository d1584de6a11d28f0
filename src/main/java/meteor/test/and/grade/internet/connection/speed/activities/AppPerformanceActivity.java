/*
 * Builds the app performance test screen and hands it to AppPerformanceMonsterHelper once the
 * monster view's queued work runs. Its handler and showMonsterRunnable are public, so the helper
 * classes can reach them. onDestroy clears that handler, so nothing queued there runs after the
 * activity is gone.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.monster.MonsterDialog;
import app.ui.click.AppPerformanceMonsterDialogShower;
import app.ui.click.AppPerformanceMonsterHelper;
import app.ui.util.AppUtils;
import app.ui.util.PerformanceColors;
import meteor.test.and.grade.internet.connection.speed.R;

/** The app performance test, opened from the app chooser; the monster explains it the first time. */
public class AppPerformanceActivity extends Activity {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable showMonsterRunnable = () -> new AppPerformanceMonsterDialogShower(this).onMonsterReady();
    public View monsterView;
    public MonsterDialog monsterDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        PerformanceColors.INSTANCE.init(this);
        setContentView(R.layout.activity_app_performance);
        monsterView = findViewById(R.id.monster_view);
        // Posted to the view, so the helper runs after the layout pass that follows
        // setContentView.
        monsterView.post(() -> new AppPerformanceMonsterHelper(this).onMonsterReady());
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
