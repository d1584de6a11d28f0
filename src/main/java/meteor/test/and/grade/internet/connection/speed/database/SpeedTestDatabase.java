/*
 * Opens the app's speed_tests.db at schema version 1 and creates the results table when the file
 * is first made. One instance per process is kept, built from the application context so that no
 * activity is held. Each resultDao call wraps the writable database in a new ResultDao.
 */
package meteor.test.and.grade.internet.connection.speed.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's own database: the speed test results shown to the user. */
public final class SpeedTestDatabase extends SQLiteOpenHelper {
    private static SpeedTestDatabase instance;

    private SpeedTestDatabase(Context context) {
        super(context, "speed_tests.db", null, 1);
    }

    /**
     * synchronized so that concurrent first calls cannot build two helpers.
     */
    public static synchronized SpeedTestDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SpeedTestDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE results (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER NOT NULL, "
                + "download INTEGER NOT NULL, upload INTEGER NOT NULL, latency INTEGER NOT NULL, "
                + "latitude REAL NOT NULL DEFAULT 0, longitude REAL NOT NULL DEFAULT 0, label TEXT)");
    }

    /**
     * Empty, because version 1 is the only schema version passed to the constructor.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ResultDao resultDao() {
        return new ResultDao(getWritableDatabase());
    }
}
