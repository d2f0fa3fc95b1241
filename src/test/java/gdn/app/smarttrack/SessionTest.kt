/*
 * Robolectric tests of the login session: logging out from the drawer must finish the home screen,
 * empty the "userlogin" preferences and show MainActivity's user field, and the language code kept
 * in Hawk under "language" must reach the stub Db with the login.
 */
package gdn.app.smarttrack

import android.content.Context
import android.widget.EditText
import com.google.android.material.navigation.NavigationView
import com.orhanobut.hawk.Hawk
import gdn.app.smarttrack.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import stubserver.Db

class SessionTest : AppTest() {
    private val prefs get() = app.getSharedPreferences("userlogin", Context.MODE_PRIVATE)

    @Test
    fun logoutFromDrawerClearsSessionAndShowsLogin() {
        val home = login()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_logout, 0)
        assertTrue(home.isFinishing)
        assertTrue(prefs.all.isEmpty())
        val main = next(MainActivity::class.java)
        assertFalse(main.isFinishing)
        assertTrue(main.findViewById<EditText>(R.id.edtUser).isShown)
    }

    @Test
    fun languageChosenAtStartIsSentWithLogin() {
        Hawk.put("language", "vi")
        login("chai@smarttrack.test", "secret3")
        assertEquals("vi", Db.find("users", "email", "chai@smarttrack.test").get("Language").asString)
    }

    @Test
    @Config(qualifiers = "vi-rVN")
    fun deviceLanguageIsTheLanguageAtStart() {
        // Under the vi-rVN locale, starting the login screen alone, with no login, stores "vi" as
        // the language.
        start(MainActivity::class.java)
        assertEquals("vi", Hawk.get("language", ""))
    }
}
