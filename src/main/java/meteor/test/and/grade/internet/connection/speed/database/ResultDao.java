package meteor.test.and.grade.internet.connection.speed.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.speedtest.SpeedResult;

/** The app's speed test results. */
public final class ResultDao {
    private final SQLiteDatabase database;

    ResultDao(SQLiteDatabase database) {
        this.database = database;
    }

    /** The latest result, or null before the first test. */
    public SpeedResult latest() {
        try (Cursor cursor = database.rawQuery("SELECT download, upload, latency FROM results ORDER BY time DESC LIMIT 1", null)) {
            return cursor.moveToFirst() ? new SpeedResult(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2)) : null;
        }
    }
}
