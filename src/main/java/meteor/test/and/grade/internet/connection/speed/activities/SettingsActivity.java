package meteor.test.and.grade.internet.connection.speed.activities;

import android.app.Activity;

/** The settings screen, opened from the navigation drawer. */
public class SettingsActivity extends Activity {
}
