/*
 * Tests the message inbox and the message detail screen against the stub server's messages for the
 * signed-in user. The inbox is opened from the navigation drawer, and its rows are read by child
 * index after a forced layout. Clicking a row starts MessageDetailActivity with the MessageID
 * extra as a string. On the detail screen, the link either downloads a file or, when the message
 * carries a page key, starts the linked screen with an extra taken from that key. Other tests
 * cover the Hawk language setting, the bell's reload, an unknown id and a failing server.
 */
package gdn.app.smarttrack

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.orhanobut.hawk.Hawk
import gdn.app.smarttrack.activity.IBomActivity
import gdn.app.smarttrack.activity.MessageActivity
import gdn.app.smarttrack.activity.MessageDetailActivity
import gdn.app.smarttrack.activity.ProductDetailActivity
import gdn.app.smarttrack.activity.TransmittalDocumentDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

class MessageTest : AppTest() {
    /**
     * Waits for adapter items, then lays the list out in a 1000 by 4000 box so that getChildAt
     * returns bound rows.
     */
    private fun list(rv: RecyclerView): RecyclerView {
        waitUntil("list") { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        return rv
    }

    /**
     * Text of one TextView inside the laid-out child at index i.
     */
    private fun row(rv: RecyclerView, i: Int, id: Int) = rv.getChildAt(i).findViewById<TextView>(id).text.toString()

    private fun messages(): MessageActivity {
        login().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_msg, 0)
        return next(MessageActivity::class.java)
    }

    @Test
    fun drawerOpensTheUsersMessagesNewestFirstAndARowOpensIt() {
        val rv = list(messages().findViewById(R.id.message_list))
        assertEquals(5, rv.adapter!!.itemCount)
        assertEquals("NP-100 revision C released", row(rv, 0, R.id.txt_subject))
        assertEquals("Welcome to SmartTrack", row(rv, 4, R.id.txt_subject))
        rv.getChildAt(0).performClick()
        // Row 0 holds the newest message, and its id reaches the detail screen as the string 502.
        assertEquals("502", next(MessageDetailActivity::class.java).intent.getStringExtra("MessageID"))
    }

    @Test
    fun messagesComeInTheChosenLanguage() {
        val home = login()
        // Set after login but before the inbox opens, so the inbox request carries the Thai choice
        // and the first two subjects come back in Thai.
        Hawk.put("language", "th")
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_msg, 0)
        val rv = list(next(MessageActivity::class.java).findViewById(R.id.message_list))
        assertEquals(listOf("เอกสารนำส่งใหม่ TD-1088-0001", "ยินดีต้อนรับสู่ SmartTrack"), (0..1).map { row(rv, it, R.id.txt_subject) })
    }

    @Test
    fun bellReloadsTheFeedKeepingOneDivider() {
        val msg = messages()
        val rv = list(msg.findViewById(R.id.message_list))
        // Kept to detect the reload, because the screen installs a new adapter instead of updating
        // the old one.
        val before = rv.adapter
        app.getSharedPreferences("userlogin", 0).edit().putInt("badgecount", 2).commit()
        msg.onOptionsItemSelected(msg.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_noti))
        waitUntil("reload") { rv.adapter !== before }
        // Reloading must not add another item decoration; the count stays at 1.
        assertEquals(1, rv.itemDecorationCount)
    }

    @Test
    fun aMessageShowsSenderTextAttachmentsAndItsLinkDownloadsThePdf() {
        val rv = list(messages().findViewById(R.id.message_list))
        // Row 2 is the message with two attachments, and its link downloads file 9001.
        rv.getChildAt(2).performClick()
        val detail = next(MessageDetailActivity::class.java)
        val files = list(detail.findViewById(R.id.recyclerview))
        assertEquals(2, files.adapter!!.itemCount)
        assertEquals("SB-12 Seal replacement", row(files, 0, R.id.txt_subject))
        val shown = texts(detail)
        // Filtering the expected texts against the shown ones leaves only the missing ones, so a
        // failure names them.
        assertEquals(listOf<String>(), listOf("Sam Admin", "SmartTrack Head Office", "Service bulletin SB-12",
            "Link to Information Page").filter { it !in shown })
        detail.findViewById<TextView>(R.id.txt_link).performClick()
        assertTrue(downloaded("9001").contains("Service bulletin SB-12: seal replacement interval"))
    }

    @Test
    fun eachPageKeyLinksToItsScreen() {
        val rv = list(messages().findViewById(R.id.message_list))
        // rows 0, 1, 3 link by PageParam "DrawingID=1001", "TDID=3", "POID=5001"
        for ((i, cls, extra) in listOf(Triple(0, ProductDetailActivity::class.java, "DrawingID" to "1001"),
                Triple(1, TransmittalDocumentDetailActivity::class.java, "TDDocID" to "3"),
                Triple(3, IBomActivity::class.java, "PurchaseOrderID" to "5001"))) {
            rv.getChildAt(i).performClick()
            val link = next(MessageDetailActivity::class.java).findViewById<TextView>(R.id.txt_link)
            // The link is only shown after the message details load, so clicking it earlier would
            // not start anything.
            waitUntil("message") { link.isShown }
            link.performClick()
            val to = shadowOf(app as android.app.Application).nextStartedActivity
            assertEquals(cls.name, to.component!!.className)
            // Extras are compared through toString, so an Int extra and a String extra with the
            // same value both pass.
            assertEquals(extra.second, to.extras!!.get(extra.first).toString())
        }
    }

    @Test
    fun aMessageTheServerDoesNotHaveShowsNoMessageData() {
        login()
        // 999 is an id the stub does not hold; the screen answers with the No Message Data toast
        // and leaves the subject hidden.
        val detail = start(MessageDetailActivity::class.java, Intent().putExtra("MessageID", "999"))
        waitUntil("reply") { ShadowToast.getTextOfLatestToast() == "No Message Data" }
        assertFalse(detail.findViewById<TextView>(R.id.txt_subject).isShown)
    }

    @Test
    fun messagesAndAMessageThatCannotLoadClose() {
        login()
        // A non-JSON body makes the inbox close; a JSON error body then has the same effect on the
        // detail screen.
        StubServer.outage = "Server down"
        val messages = start(MessageActivity::class.java)
        waitUntil("list closed") { messages.isFinishing }
        StubServer.outage = "{\"error\":\"down\"}"
        val detail = start(MessageDetailActivity::class.java, Intent().putExtra("MessageID", "502"))
        waitUntil("message closed") { detail.isFinishing }
    }
}
