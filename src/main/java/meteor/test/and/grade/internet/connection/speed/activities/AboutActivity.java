package meteor.test.and.grade.internet.connection.speed.activities;

import android.app.Activity;

/** The about screen, opened from the navigation drawer. */
public class AboutActivity extends Activity {
}
