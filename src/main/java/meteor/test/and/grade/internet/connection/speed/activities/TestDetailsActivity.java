/*
 * Shows one stored speed test. onCreate loads the result whose id the intent carries, puts its
 * label in the editor, hands the editor's actions to RenameLabelEditorListener and starts loading
 * the map with MapReadyCallback; both are given this activity. saveLabel writes the edited text
 * back to the loaded result and to its database row. When no result was found, it only hides the
 * keyboard.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.google.android.gms.maps.MapView;

import app.core.MapController;
import app.model.SpeedTestResult;
import app.ui.click.MapReadyCallback;
import app.ui.click.RenameLabelEditorListener;
import app.ui.util.AppUtils;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

/** One speed test: where it ran, on a still map, and its label, which the user can rename. */
public class TestDetailsActivity extends Activity {
    public static final String EXTRA_RESULT_ID = "EXTRA_RESULT_ID";
    public static final float DEFAULT_ZOOM = 15f;

    public MapController mapController;
    public SpeedTestResult speedTestResult;
    public EditText labelEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_details);
        mapController = new MapController(this);
        // An intent without the id asks for -1, which find answers with null unless a row has that
        // id. The screen then runs with speedTestResult null, so the editor stays empty.
        speedTestResult = SpeedTestDatabase.getInstance(this).resultDao()
                .find(getIntent().getLongExtra(EXTRA_RESULT_ID, -1L));
        labelEditor = findViewById(R.id.label_editor);
        if (speedTestResult != null) {
            labelEditor.setText(speedTestResult.label);
        }
        labelEditor.setOnEditorActionListener(new RenameLabelEditorListener(this));
        MapView mapView = findViewById(R.id.map_view);
        mapView.getMapAsync(new MapReadyCallback(this));
    }

    /** Stores the edited label on the result and in the database. */
    public void saveLabel() {
        // The keyboard is hidden before the null check, so it closes even when there is nothing to
        // save.
        AppUtils.hideKeyboard(labelEditor);
        if (speedTestResult == null) {
            return;
        }
        speedTestResult.label = labelEditor.getText().toString();
        SpeedTestDatabase.getInstance(this).resultDao().saveLabel(speedTestResult.id, speedTestResult.label);
    }
}
