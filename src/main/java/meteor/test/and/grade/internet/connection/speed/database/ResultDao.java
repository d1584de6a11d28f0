/*
 * Reads and writes rows of the results table through the handle SpeedTestDatabase.resultDao passes
 * in. latest builds a SpeedResult from the newest row's download, upload and latency. find builds
 * a full SpeedTestResult by id. saveLabel updates one row's label.
 */
package meteor.test.and.grade.internet.connection.speed.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import android.content.ContentValues;

import app.model.SpeedTestResult;
import app.speedtest.SpeedResult;

/** The app's speed test results. */
public final class ResultDao {
    private final SQLiteDatabase database;

    ResultDao(SQLiteDatabase database) {
        this.database = database;
    }

    /** The latest result, or null before the first test. */
    public SpeedResult latest() {
        // try-with-resources closes the cursor even when building the result throws. Rows with the
        // same time come back in no fixed order.
        try (Cursor cursor = database.rawQuery("SELECT download, upload, latency FROM results ORDER BY time DESC LIMIT 1", null)) {
            return cursor.moveToFirst() ? new SpeedResult(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2)) : null;
        }
    }

    /** The result with this id, or null when there is none. */
    public SpeedTestResult find(long id) {
        try (Cursor cursor = database.rawQuery("SELECT id, time, download, upload, latency, latitude, longitude, label "
                + "FROM results WHERE id = ?", new String[] {String.valueOf(id)})) {
            // Column indexes follow the SELECT order. A NULL label stays null instead of being
            // read as text.
            return cursor.moveToFirst() ? new SpeedTestResult(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2),
                    cursor.getLong(3), cursor.getLong(4), cursor.getDouble(5), cursor.getDouble(6),
                    cursor.isNull(7) ? null : cursor.getString(7)) : null;
        }
    }

    public void saveLabel(long id, String label) {
        ContentValues values = new ContentValues();
        values.put("label", label);
        // An id with no row updates nothing and raises no error.
        database.update("results", values, "id = ?", new String[] {String.valueOf(id)});
    }
}
