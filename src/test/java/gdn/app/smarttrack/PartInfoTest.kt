/*
 * Tests the part information screens opened from the tiles of a part's detail: information, BOM,
 * files, and history with its revision screen, plus the options screen reached from the product
 * list. The helpers follow those of the parts book tests, but page also waits until the pager's
 * current item matches the selected tab. tapRow sends a real down and up touch pair instead of
 * calling performClick. The remaining paths are a second user whose files page is refused, an
 * intent that opens straight on the bulletin page, and a server outage that must close each of
 * five screens.
 */
package gdn.app.smarttrack

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import gdn.app.smarttrack.activity.BomActivity
import gdn.app.smarttrack.activity.FilesActivity
import gdn.app.smarttrack.activity.HistoryActivity
import gdn.app.smarttrack.activity.InformationActivity
import gdn.app.smarttrack.activity.OptionsActivity
import gdn.app.smarttrack.activity.ProductActivity
import gdn.app.smarttrack.activity.ProductDetailActivity
import gdn.app.smarttrack.activity.RevisionActivity
import gdn.app.smarttrack.activity.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

class PartInfoTest : AppTest() {
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Logs in and clicks the tile of the part's detail (opened as the home list opens it). */
    private fun tile(tile: Int, drawingId: Int = 1001, email: String = "anna@smarttrack.test", password: String = "secret1") {
        // The defaults sign in the first stub user; the refused-files test passes the second
        // user's credentials instead.
        login(email, password)
        val detail = start(ProductDetailActivity::class.java, Intent().putExtra("DrawingID", drawingId))
        row(list(detail.window.decorView, R.id.recyclerView, 2), 1).findViewById<View>(tile).performClick()
    }

    /** The view of the pager's page at [at], after selecting its tab. */
    private fun page(a: FragmentActivity, at: Int): View {
        val tabs = a.findViewById<TabLayout>(R.id.tabs)
        waitUntil("tab $at") { tabs.tabCount > at }
        tabs.getTabAt(at)!!.select()
        val pager = a.findViewById<ViewPager>(R.id.container)
        // Selecting a tab only requests the page change, so the pager's current item is awaited as
        // well before the fragment is read.
        waitUntil("page $at") { pager.adapter != null && pager.currentItem == at }
        val adapter = pager.adapter as androidx.fragment.app.FragmentPagerAdapter
        waitUntil("page $at view") { adapter.getItem(at).view != null }
        return adapter.getItem(at).requireView()
    }

    private fun tapRow(list: RecyclerView, at: Int) {
        val child = row(list, at)
        // Touches 5 px inside the row's top-left corner, given in the list's coordinates, which is
        // what dispatchTouchEvent on the list expects.
        val x = child.left + 5f
        val y = child.top + 5f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // An up event 10 ms after the down, at the same point, makes a tap that goes through the
        // list's touch handling rather than a direct click call.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun informationShowsHeaderGeneralAndOptionTabs() {
        tile(R.id.li1)
        val info = next(InformationActivity::class.java)
        // The header is filled once the part loads, so the part number text is awaited.
        waitUntil("header") { text(info, R.id.txt1) == "NP-100" }
        assertEquals("SP-1001", text(info, R.id.txt_oem))
        // Only the ending is compared, so the label in front of the colon may change.
        assertTrue(text(info, R.id.draw_revision).endsWith(" : C"))
        val general = list(page(info, 0), R.id.recycler_view, 6)
        assertTrue(allTexts(row(general, 3)).contains("ST-1001-C"))
        // The option page's list id is recycler_genaral, exactly as it is spelled in the layout.
        val options = list(page(info, 1), R.id.recycler_genaral, 2)
        assertTrue(allTexts(row(options, 0)).contains("GV-050"))
        row(options, 0).findViewById<View>(R.id.optionItem).performClick()
        assertEquals(1006, started(ProductDetailActivity::class.java).getIntExtra("DrawingID", 0))
    }

    @Test
    fun optionsListThePartsOptionsAndOpenOne() {
        val home = login()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_product, 0)
        val products = next(ProductActivity::class.java)
        // The first product row's option button opens the options screen for that part.
        row(list(products.window.decorView, R.id.recycler_view, 3), 0).findViewById<View>(R.id.btnOption).performClick()
        val options = next(OptionsActivity::class.java)
        val rows = list(options.window.decorView, R.id.recyclerview, 2)
        assertEquals("NP-100", text(options, R.id.part_number))
        assertTrue(allTexts(row(rows, 1)).containsAll(listOf("MS-035", "Qty : 2")))
        row(rows, 1).findViewById<View>(R.id.itemOptions).performClick()
        assertEquals(1005, started(ProductDetailActivity::class.java).getIntExtra("DrawingID", 0))
        // Pressing back must finish the options screen.
        options.onBackPressed()
        assertTrue(options.isFinishing)
    }

    @Test
    fun bomShowsLowerAndUpperRowsAndDownloadsPdf() {
        // The BOM tile is clicked for drawing 1003, so the header is expected to show IMP-180.
        tile(R.id.li5, 1003)
        val bom = next(BomActivity::class.java)
        waitUntil("header") { text(bom, R.id.txt1) == "IMP-180" }
        list(page(bom, 0), R.id.recycler_upper, 0)
        val upper = list(page(bom, 1), R.id.recycler_upper, 2)
        assertTrue(allTexts(row(upper, 1)).containsAll(listOf("NP-200", "QTY : 3")))
        // Clicking a row in the upper list opens the BOM of that parent, drawing 1002.
        row(upper, 1).findViewById<View>(R.id.relative).performClick()
        assertEquals(1002, started(BomActivity::class.java).getIntExtra("DrawingID", 0))
        bom.findViewById<View>(R.id.pdf).performClick()
        assertTrue(downloaded("imp-180-A.pdf").contains("imp-180-A.pdf"))
    }

    @Test
    fun filesListThePartsFilesAndBulletinsAndDownloadOne() {
        tile(R.id.li6, 1002)
        val files = next(FilesActivity::class.java)
        waitUntil("header") { text(files, R.id.txt1) == "NP-200" }
        val general = row(list(page(files, 0), R.id.recycler_view, 1), 0)
        // The xls icon gets no click listener here, while the pdf icon downloads np-200-B.pdf.
        assertFalse(general.findViewById<View>(R.id.xls).hasOnClickListeners())
        general.findViewById<View>(R.id.pdf).performClick()
        assertTrue(downloaded("np-200-B.pdf").contains("np-200-B.pdf"))
        // On tab 2 only the assembly icon is clickable; the part icon has no listener.
        val solid = row(list(page(files, 2), R.id.recycler_view, 1), 0)
        assertTrue(solid.findViewById<View>(R.id.sldasm).hasOnClickListeners())
        assertFalse(solid.findViewById<View>(R.id.sldprt).hasOnClickListeners())
        val bulletins = list(page(files, 3), R.id.recycler_view, 1)
        assertTrue(allTexts(row(bulletins, 0)).contains("Third stage retrofit guide"))
        // Clicking the bulletin row downloads file 9004, whose content contains the bulletin's
        // title.
        row(bulletins, 0).findViewById<View>(R.id.linear).performClick()
        assertTrue(downloaded("9004").contains("Third stage retrofit guide"))
    }

    @Test
    fun refusedFilesPageShowsDialogThenCloses() {
        // Signing in as the second stub user gets the files page refused; the app shows its
        // message in a dialog, and OK closes the screen.
        tile(R.id.li6, 1001, "ben@smarttrack.test", "secret2")
        val files = next(FilesActivity::class.java)
        waitUntil("refusal") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("You do not have permission to view the Files page.", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("closed") { files.isFinishing }
    }

    @Test
    fun historyListsRevisionsAndOpensOneWithItsFilesAndPartsBook() {
        tile(R.id.li4)
        val history = next(HistoryActivity::class.java)
        val revisions = list(history.window.decorView, R.id.recycler_view, 3)
        assertTrue(allTexts(row(revisions, 1)).containsAll(listOf("Revision : B", "Remarks : Impeller changed to 180 mm")))
        // A real touch is used for this row instead of performClick.
        tapRow(revisions, 1)
        val revision = next(RevisionActivity::class.java)
        // The revision name B arrives as a String extra, and the part's OEM number carries over to
        // the revision header.
        assertEquals("B", revision.intent.getStringExtra("RevisionName"))
        assertEquals("SP-1001", text(revision, R.id.txt_oem))
        val rows = list(revision.window.decorView, R.id.recycler_view, 3)
        assertTrue(allTexts(row(rows, 0)).containsAll(listOf("B", "ST-1001-B")))
        assertFalse(row(rows, 1).findViewById<View>(R.id.xls).hasOnClickListeners())
        // Row 2's web link starts WebviewActivity with the HTML parts book URL, and row 1's dwf
        // icon then downloads the drawing.
        row(rows, 2).findViewById<View>(R.id.txtweb).performClick()
        assertEquals(StubServer.fileUrl("np-100-partsbook-B.html"), started(WebviewActivity::class.java).getStringExtra("url"))
        row(rows, 1).findViewById<View>(R.id.dwf).performClick()
        assertTrue(downloaded("np-100-B.dwf").contains("np-100-B.dwf"))
    }

    @Test
    fun filesOpenedAtBulletinShowTheBulletinPage() {
        login()
        val files = start(FilesActivity::class.java, Intent().putExtra("DrawingID", 1002).putExtra("user_id", 11)
            .putExtra("api_token", "tok-anna").putExtra("page", "Bulletin"))
        val pager = files.findViewById<ViewPager>(R.id.container)
        waitUntil("pager") { pager.adapter != null }
        assertEquals(3, pager.currentItem)
    }

    @Test
    fun historyOpenedWithoutPartDataStillListsTheRevisions() {
        login()
        // Started without a jsondata extra, yet the revision list must still fill.
        val history = start(HistoryActivity::class.java, Intent().putExtra("DrawingID", 1001).putExtra("user_id", 11)
            .putExtra("api_token", "tok-anna"))
        list(history.window.decorView, R.id.recycler_view, 3)
    }

    @Test
    fun partInformationScreensThatCannotLoadClose() {
        login()
        StubServer.outage = "{\"error\":\"down\"}"
        // Each screen gets its own copy of one intent carrying DrawingID 1001 and an empty JSON
        // object as jsondata.
        val part = Intent().putExtra("DrawingID", 1001).putExtra("jsondata", "{}")
        val screens = listOf(InformationActivity::class.java, FilesActivity::class.java, BomActivity::class.java,
            HistoryActivity::class.java, RevisionActivity::class.java).map { start(it, Intent(part)) }
        // runCatching swallows the failed wait, so the assertion below can report by class name
        // which screens stayed open.
        runCatching { waitUntil("closed") { screens.all { it.isFinishing } } }
        assertEquals(listOf<String>(), screens.filter { !it.isFinishing }.map { it.localClassName })
    }
}
