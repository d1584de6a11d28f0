package meteor.test.and.grade.internet.connection.speed.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;

/**
 * The data collection setting, opened from a link in the agreement: one switch, in the state the
 * agreement passed. Turning it starts or stops the data collection, and the new state goes back as
 * the screen's result.
 */
public class SettingsDataCollectionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_data_collection);
        Switch dataCollection = findViewById(R.id.data_collection_switch);
        dataCollection.setChecked(getIntent().getBooleanExtra("EXTRAS_GDPR_STATE", true));
        dataCollection.setOnCheckedChangeListener((button, isChecked) -> {
            Application application = (Application) getApplication();
            if (isChecked) {
                application.analyticsSdk.startDataCollection();
            } else {
                application.analyticsSdk.stopDataCollection();
            }
            setResult(RESULT_OK, new Intent().putExtra("EXTRAS_GDPR_STATE", isChecked));
        });
    }
}
