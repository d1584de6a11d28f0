// The start command's host: Robolectric stands in for Android. It builds the Application that the
// manifest names, launches the launcher activity as Android would, runs the SDK's components that
// the app starts (AndroidHost), prints what ran and saves a PNG of the screen under target/. The
// SDK's API server is its stand-in on loopback (stubs/server).
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import app.core.AppContainer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import server.SdkApiServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() = SdkApiServer.start().use {
        val app = RuntimeEnvironment.getApplication()
        println("Application started: ${app.javaClass.name}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        println("Launcher activity started: ${activity.javaClass.name} (${activity.title})")
        AndroidHost.runComponents(app)
        AndroidHost.log.forEach { println("SDK component run in $it") }
        val sdk = AppContainer.instance
        println("SDK secrets: API ${sdk.sdkSecretRepository().getSecret()?.apiEndpoint}, consent ${sdk.analyticsController().isOn()}")
        println("SDK config tasks: ${sdk.configRepository().getConfigBody().tasks.map { it.name }}")
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved: ${png.path} (${bitmap.width}x${bitmap.height})")
    }
}
