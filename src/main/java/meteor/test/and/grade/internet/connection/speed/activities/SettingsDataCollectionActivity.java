package meteor.test.and.grade.internet.connection.speed.activities;

import android.app.Activity;

/** The data collection setting, opened from a link in the agreement. */
public class SettingsDataCollectionActivity extends Activity {
}
