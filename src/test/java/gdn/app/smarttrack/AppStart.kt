package gdn.app.smarttrack

import android.graphics.Bitmap
import android.graphics.Canvas
import gdn.app.smarttrack.activity.MainActivity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, not a test (`mvn -B test -Pstart`): the replacement server on a free port, the app pointed at it, and
 * the launcher activity started as Android starts it. What the first screen shows goes to target/start/:
 * screen.png (drawn by Robolectric's native graphics) and screen.txt (the visible texts).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun start() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = start(MainActivity::class.java, launch)
        waitUntil("first screen") { true }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start").apply { mkdirs() }
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "screen.txt").writeText(texts(activity).joinToString("\n", postfix = "\n"))
        println("server: " + stubserver.StubServer.baseUrl() + "\nscreen: " + File(out, "screen.png").absolutePath)
    }
}
