/*
 * Drives the MainActivity login form against the stub server. A correct password stores the
 * session in the userlogin preferences and opens the home screen. A wrong password and a failing
 * server both show the same toast and re-enable the button. The remember-me box makes the next
 * start skip the form, but only after a successful login. Tests that need a signed-in state use
 * the shared login helper, while the others fill in the fields themselves through submit.
 */
package gdn.app.smarttrack

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import gdn.app.smarttrack.activity.FindActivity
import gdn.app.smarttrack.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

class LoginTest : AppTest() {
    private val prefs get() = app.getSharedPreferences("userlogin", Context.MODE_PRIVATE)

    /** Types Anna's email and [password] on [main] and taps the login button, which it returns. */
    private fun submit(main: MainActivity, password: String): Button {
        main.findViewById<EditText>(R.id.edtUser).setText("anna@smarttrack.test")
        main.findViewById<EditText>(R.id.edtPass).setText(password)
        return main.findViewById<Button>(R.id.btnLogin).apply { performClick() }
    }

    @Test
    fun launcherShowsLoginForm() {
        // Starting from the launcher intent checks that MainActivity is the activity the package
        // exposes as its entry point.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = start(MainActivity::class.java, launch)
        assertTrue(main.findViewById<EditText>(R.id.edtUser).isShown)
        assertTrue(main.findViewById<EditText>(R.id.edtPass).isShown)
        assertTrue(main.findViewById<Button>(R.id.btnLogin).isEnabled)
    }

    @Test
    fun rightPasswordOpensHomeWithSessionAndProducts() {
        val home = login()
        // These values are stored from the stub's login reply: company 1078, user 11 and that
        // user's token.
        assertEquals(1078, prefs.getInt("company_id", 0))
        assertEquals(11, prefs.getInt("UserID", 0))
        assertEquals("tok-anna", prefs.getString("api_token", ""))
        // Only the first word of the stored name is compared, so the format of the rest of the
        // name does not matter.
        assertEquals("Anna", prefs.getString("Name", "")!!.substringBefore(' '))
        waitUntil("products") { home.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0 > 0 }
        assertTrue(texts(home).isNotEmpty())
    }

    @Test
    fun wrongPasswordShowsToastAndEnablesButton() {
        val main = start(MainActivity::class.java)
        main.findViewById<EditText>(R.id.edtUser).setText("anna@smarttrack.test")
        main.findViewById<EditText>(R.id.edtPass).setText("wrong")
        val btn = main.findViewById<Button>(R.id.btnLogin)
        btn.performClick()
        // The button is disabled while the request is in flight and enabled again once the reply
        // has been handled.
        assertTrue(!btn.isEnabled)
        waitUntil("failure") { btn.isEnabled }
        assertEquals("User not found Please try again", ShadowToast.getTextOfLatestToast())
        // No token is stored on failure, so the empty default comes back.
        assertEquals("", prefs.getString("api_token", ""))
    }

    @Test
    fun rememberMeSkipsLoginNextStart() {
        val main = start(MainActivity::class.java)
        main.findViewById<CheckBox>(R.id.checkBox).performClick()
        submit(main, "secret1")
        // The login activity finishes once home has started; a second start of MainActivity then
        // finishes at once and forwards to FindActivity.
        waitUntil("login") { main.isFinishing }
        val again = start(MainActivity::class.java)
        assertTrue(again.isFinishing)
        assertEquals(FindActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun rememberMeWithAFailedLoginStillAsksNextStart() {
        val main = start(MainActivity::class.java)
        main.findViewById<CheckBox>(R.id.checkBox).performClick()
        val btn = submit(main, "wrong")
        waitUntil("failure") { btn.isEnabled }
        // Ticking remember-me is not enough on its own: after a failed login, a fresh MainActivity
        // stays open.
        assertFalse(start(MainActivity::class.java).isFinishing)
    }

    @Test
    fun loginWithoutAnswerShowsToastAndEnablesButton() {
        StubServer.outage = "{\"error\":\"down\"}"
        val btn = submit(start(MainActivity::class.java), "secret1")
        waitUntil("failure") { btn.isEnabled }
        assertEquals("User not found Please try again", ShadowToast.getTextOfLatestToast())
    }
}
