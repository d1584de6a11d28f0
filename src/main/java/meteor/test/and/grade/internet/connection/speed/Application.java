package meteor.test.and.grade.internet.connection.speed;

/**
 * The app's Application, named in the manifest.
 */
public class Application extends android.app.Application {
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
