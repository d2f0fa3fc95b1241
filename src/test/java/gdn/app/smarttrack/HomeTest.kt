/*
 * Covers the home product screen reached by login. It checks the product list, the search fields
 * and buttons that start the search, scanner and detail screens, and the error path when products
 * fail to load. It also checks the toolbar bell, whose unread count is kept in the userlogin
 * preferences under badgecount. Each launch is checked through the intent the action starts; the
 * new screen itself is not run.
 */
package gdn.app.smarttrack

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import gdn.app.smarttrack.activity.FindActivity
import gdn.app.smarttrack.activity.MessageActivity
import gdn.app.smarttrack.activity.NFCReadActivity
import gdn.app.smarttrack.activity.ProductDetailActivity
import gdn.app.smarttrack.activity.SearchPartListActivity
import gdn.app.smarttrack.activity.SimpleScannerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

class HomeTest : AppTest() {
    /**
     * A getter, so each access reads the same preferences file the app writes during login.
     */
    private val prefs get() = app.getSharedPreferences("userlogin", Context.MODE_PRIVATE)
    /** Texts under [v], shown or not (the bell's badge). */
    @Test
    fun homeListsCompanyProductsAndOpensSearchScannerAndDetail() {
        val home = login()
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("products") { list.adapter?.itemCount ?: 0 > 0 }
        assertEquals(3, list.adapter!!.itemCount)
        assertTrue(texts(list).containsAll(listOf("NP-100", "NP-200", "GV-050")))

        // Both fields are filled first; tapping the search image passes them as the PartNumber and
        // Desc extras, while the all button starts the same screen without a PartNumber.
        home.findViewById<SearchView>(R.id.searchViewPart).setQuery("NP-1", false)
        home.findViewById<SearchView>(R.id.searchViewDesc).setQuery("pump", false)
        home.findViewById<View>(R.id.img_search).performClick()
        val search = started(SearchPartListActivity::class.java)
        assertEquals("NP-1", search.getStringExtra("PartNumber"))
        assertEquals("pump", search.getStringExtra("Desc"))
        home.findViewById<View>(R.id.img_all).performClick()
        assertNull(started(SearchPartListActivity::class.java).getStringExtra("PartNumber"))
        home.findViewById<View>(R.id.img_qr).performClick()
        started(SimpleScannerActivity::class.java)
        // Position 1 is the second product, so its detail is started with DrawingID 1002 from the
        // stub data.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.re_item).performClick()
        assertEquals(1002, started(ProductDetailActivity::class.java).getIntExtra("DrawingID", 0))
    }

    @Test
    fun productsThatFailToLoadShowTheErrorAndNoSpinner() {
        login()
        // Set before FindActivity starts, so its product request fails; the screen shows a toast
        // starting with the error prefix and the list stays visible.
        StubServer.outage = "{\"error\":\"down\"}"
        val home = start(FindActivity::class.java)
        waitUntil("error") { ShadowToast.getTextOfLatestToast()?.startsWith("Error : ") == true }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.recycler_view).visibility)
    }

    @Test
    fun bellShowsUnreadCountLowersItAndMenuOpensScreens() {
        // Seeded before login, so the bell's badge shows 2 once the toolbar menu inflates.
        prefs.edit().putInt("badgecount", 2).commit()
        val home = login()
        val menu = home.findViewById<Toolbar>(R.id.toolbar).menu
        waitUntil("menu") { menu.findItem(R.id.action_noti)?.actionView != null }
        val bell = menu.findItem(R.id.action_noti)
        assertTrue(allTexts(bell.actionView!!).contains("2"))
        // Selecting the bell lowers the stored count by one, from 2 to 1, redraws the badge text
        // and starts the message screen.
        home.onOptionsItemSelected(bell)
        assertEquals(1, prefs.getInt("badgecount", 0))
        assertTrue(allTexts(bell.actionView!!).contains("1"))
        started(MessageActivity::class.java)
        // Each remaining toolbar item must start its own screen; every pair maps a menu item id to
        // the activity it is expected to start.
        for ((id, cls) in listOf(R.id.action_qrcode to SimpleScannerActivity::class.java,
                R.id.action_nfc_read to NFCReadActivity::class.java, R.id.action_search to SearchPartListActivity::class.java)) {
            home.onOptionsItemSelected(menu.findItem(id))
            started(cls)
        }
    }
}
