package gdn.app.smarttrack

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.util.CoilContentProvider
import com.google.firebase.FirebaseApp
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.JsonHttpResponseHandler
import gdn.app.smarttrack.activity.FindActivity
import gdn.app.smarttrack.activity.MainActivity
import gdn.app.smarttrack.util.AsynchttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

/**
 * Base of the app's tests: the replacement server runs once per test JVM and the app's base URL points at it
 * before the app's classes load. The app's shared loopj client sends its requests one at a time here: run side by
 * side, they now and then fail inside the library with "Connection has been shut down". Each test gets a fresh
 * Application, on which the steps Android's host would take (the library content providers Robolectric does not
 * start) are taken here, once.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        init {
            StubServer.start()
            System.setProperty("smarttrack.baseUrl", StubServer.baseUrl())
            System.setProperty("smarttrack.docsUrl", StubServer.rootUrl())
        }

        private val client = (AsynchttpClient::class.java.getDeclaredField("client").apply { isAccessible = true }
            .get(null) as AsyncHttpClient).apply { threadPool = Executors.newFixedThreadPool(1) }
    }

    val app: Context get() = RuntimeEnvironment.getApplication()
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun hostSteps() {
        Robolectric.setupContentProvider(CoilContentProvider::class.java, "gdn.app.smarttrack.coil")
        FirebaseApp.clearInstancesForTest()
        FirebaseApp.initializeApp(app)
    }

    @After
    fun serverBack() {
        StubServer.outage = null
    }

    /** Idles the main looper until [done] holds; server replies arrive on it. */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Every request the app sent has been answered and its reply handled. loopj parses a JSON reply on a thread of
     * its own, which then posts the result to the main looper.
     */
    fun answered(): Boolean {
        val pool = client.threadPool as ThreadPoolExecutor
        val sent = pool.completedTaskCount == pool.taskCount
        shadowOf(Looper.getMainLooper()).idle()
        val parsing = Thread.getAllStackTraces().values.any { s -> s.any { it.className.startsWith(JsonHttpResponseHandler::class.java.name) } }
        return sent && !parsing && shadowOf(Looper.getMainLooper()).isIdle && pool.completedTaskCount == pool.taskCount
    }

    /** Runs [block] while the app's requests wait to be sent, as on a slow network; they go out after it. */
    fun whileRequestsWait(block: () -> Unit) {
        val gate = java.util.concurrent.CountDownLatch(1)
        client.threadPool.execute { gate.await() }
        try {
            block()
        } finally {
            gate.countDown()
        }
    }

    /** Starts an activity the way Android does with [intent]. */
    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        val c = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup()
        controllers.add(c)
        return c.get()
    }

    /** The next activity the app asked for, started as asked. */
    fun <T : Activity> next(cls: Class<T>): T {
        val intent = shadowOf(app as android.app.Application).nextStartedActivity
        assertTrue("expected ${cls.simpleName}, got $intent", intent?.component?.className == cls.name)
        return start(cls, intent)
    }

    /** Logs in through the login screen and returns the home screen it opens. */
    fun login(email: String = "anna@smarttrack.test", password: String = "secret1"): FindActivity {
        val main = start(MainActivity::class.java)
        main.findViewById<TextView>(R.id.edtUser).text = email
        main.findViewById<TextView>(R.id.edtPass).text = password
        main.findViewById<View>(R.id.btnLogin).performClick()
        waitUntil("login") { main.isFinishing }
        return next(FindActivity::class.java).also { waitUntil("home loaded") { answered() } }
    }


    /** The intent of the activity the app asked for last, checked to be for [cls]. */
    fun started(cls: Class<*>): Intent {
        val intent = shadowOf(app as android.app.Application).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return intent
    }

    /** The list [id] under [root] once it holds [count] rows. */
    fun list(root: View, id: Int, count: Int): RecyclerView {
        val list = root.findViewById<RecyclerView>(id)
        waitUntil("$count rows") { list.adapter?.itemCount == count }
        return list
    }

    fun list(a: Activity, id: Int, count: Int): RecyclerView = list(a.window.decorView, id, count)

    /** Row [at] of [list], scrolled into view. */
    fun row(list: RecyclerView, at: Int): View {
        list.scrollToPosition(at)
        waitUntil("row $at") { list.findViewHolderForAdapterPosition(at) != null }
        return list.findViewHolderForAdapterPosition(at)!!.itemView
    }

    /** The text of the file the app downloaded as [name], once it says so. */
    fun downloaded(name: String): String {
        waitUntil("download of $name") { ShadowToast.getTextOfLatestToast() == "Download complete : $name" }
        return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name).readText()
    }

    /** Every text under [v], shown or not. */
    fun allTexts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { allTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Every text shown under [v]. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(a: Activity): List<String> = texts(a.window.decorView)
}
