/*
 * Tests the parts book, PPAP, installation and iBOM screens, reached from a part's detail tiles or
 * from the navigation drawer. The tile helper signs in, starts ProductDetailActivity for a drawing
 * and clicks a tile inside the second row of that screen's list. The page helper selects a tab and
 * waits until the pager fragment has a view, and select picks a spinner entry by its label. A test
 * that edits a Db record restores it in finally, so later tests see the original data.
 */
package gdn.app.smarttrack

import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import gdn.app.smarttrack.activity.IBomActivity
import gdn.app.smarttrack.activity.IBomListActivity
import gdn.app.smarttrack.activity.InstallationActivity
import gdn.app.smarttrack.activity.PPAPActivity
import gdn.app.smarttrack.activity.PartBooksActivity
import gdn.app.smarttrack.activity.PartBooksDetailActivity
import gdn.app.smarttrack.activity.PartBooksNewActivity
import gdn.app.smarttrack.activity.ProductDetailActivity
import gdn.app.smarttrack.activity.SearchPartListActivity
import gdn.app.smarttrack.dialog.ImagePreviewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Db
import stubserver.StubServer

class PartBooksTest : AppTest() {
    /** Logs in and clicks the tile of the part's detail (opened as the home list opens it). */
    private fun tile(tile: Int, drawingId: Int = 1001) {
        login()
        val detail = start(ProductDetailActivity::class.java, Intent().putExtra("DrawingID", drawingId))
        // The tiles sit in the second row of the detail's list, so the tile id is looked up in row
        // 1 rather than in the activity.
        row(list(detail.window.decorView, R.id.recyclerView, 2), 1).findViewById<View>(tile).performClick()
    }

    /** The view of the pager's page at [at], after selecting its tab. */
    private fun page(a: FragmentActivity, at: Int): View {
        val tabs = a.findViewById<TabLayout>(R.id.tabs)
        // Tabs appear only after the screen has built its pager, so the tab count is awaited
        // before index at is selected.
        waitUntil("tab $at") { tabs.tabCount > at }
        tabs.getTabAt(at)!!.select()
        val adapter = a.findViewById<ViewPager>(R.id.container).adapter as FragmentPagerAdapter
        // The fragment builds its view after selection; waiting here keeps requireView from
        // throwing on a null view.
        waitUntil("page $at view") { adapter.getItem(at).view != null }
        return adapter.getItem(at).requireView()
    }

    private fun select(s: Spinner, label: String) {
        // Selects the first index whose adapter item equals the label; first throws
        // NoSuchElementException when no entry matches.
        s.setSelection((0 until s.adapter.count).first { s.adapter.getItem(it) == label })
    }

    @Test
    fun partsBookShowsModelPicturesAndDrawingWithItsParts() {
        tile(R.id.li3)
        val book = next(PartBooksNewActivity::class.java)
        val model = page(book, 0)
        val models = list(model, R.id.recycler_view, 4)
        // The model page's category spinner holds 3 entries for this part.
        assertEquals(3, model.findViewById<Spinner>(R.id.spinner).adapter.count)
        val title = row(models, 2).findViewById<TextView>(R.id.txt_title)
        assertEquals("Exploded view", title.text.toString())
        // Non-zero widths show that the row and its title were really laid out, and not only
        // bound.
        assertTrue(row(models, 2).width > 0 && title.width > 0)
        val drawing = page(book, 1)
        val parts = list(drawing, R.id.recycler_view, 3)
        val first = row(parts, 0)
        assertEquals("Qty: 1", first.findViewById<TextView>(R.id.txt_qty).text.toString())
        assertTrue(first.findViewById<TextView>(R.id.txt_desc).text.startsWith("Description : "))
        // Clicking a part row starts that part's detail, here DrawingID 1003.
        first.findViewById<View>(R.id.cons_item).performClick()
        assertEquals(1003, started(ProductDetailActivity::class.java).getIntExtra("DrawingID", 0))
        val sheets = drawing.findViewById<ViewPager>(R.id.pager_drawing)
        // Both drawing sheets must be bound and at least one page view attached before a sheet
        // image can be clicked.
        waitUntil("sheets") { sheets.adapter?.count == 2 && sheets.childCount > 0 }
        sheets.getChildAt(0).findViewById<View>(R.id.img_pager_item).performClick()
        waitUntil("preview") { book.supportFragmentManager.findFragmentByTag("ImagePreview") != null }
        val preview = book.supportFragmentManager.findFragmentByTag("ImagePreview") as ImagePreviewDialog
        // The preview dialog is found by its ImagePreview tag and receives the sheet's full file
        // URL as its url argument.
        assertEquals(StubServer.fileUrl("np-100-drawing-sheet1.png"), preview.requireArguments().getString("url"))
    }

    @Test
    fun modelCategoryScrollsToItsFirstPicture() {
        tile(R.id.li3)
        val model = page(next(PartBooksNewActivity::class.java), 0)
        val models = list(model, R.id.recycler_view, 4)
        val spinner = model.findViewById<Spinner>(R.id.spinner)
        // the spinner's first selection, made as it is laid out, is its own, not the user's
        waitUntil("first selection") { spinner.width > 0 }
        // The current layout manager is kept, and the scroll is detected when a different instance
        // replaces it.
        val before = models.layoutManager
        select(spinner, "Exploded view")
        waitUntil("scrolled") { models.layoutManager !== before }
        // An exact 1000 by 300 measure and layout gives the list real bounds, so the item
        // positions below can be read.
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        models.measure(exactly(1000), exactly(300))
        models.layout(0, 0, 1000, 300)
        // the first of the two exploded views, 20 px below the top
        assertEquals(20, models.layoutManager!!.findViewByPosition(1)?.top)
    }

    @Test
    fun partsBookLeftBeforeItsPicturesArrive() {
        tile(R.id.li3)
        // The intent the tile started is reused to build a second instance of the book under the
        // test's control.
        val intent = started(PartBooksNewActivity::class.java)
        whileRequestsWait {
            // The book is built, its model page is awaited, and it is then paused, stopped and
            // destroyed inside whileRequestsWait, so the teardown comes before the pending
            // replies.
            val book = Robolectric.buildActivity(PartBooksNewActivity::class.java, intent).setup()
            val pages = book.get().findViewById<ViewPager>(R.id.container)
            waitUntil("model page") { (pages.adapter as FragmentPagerAdapter?)?.getItem(0)?.view != null }
            book.pause().stop().destroy()
        }
        // Waiting for answered() lets the late replies reach the destroyed screen while the test
        // is still running, where a crash would fail it.
        waitUntil("replies") { answered() }
    }

    @Test
    fun oldPartsBookListsRowsDownloadsPdfAndDetailHasItsTabs() {
        login()
        val book = start(PartBooksActivity::class.java, Intent().putExtra("DrawingID", 1001))
        val rows = list(book.window.decorView, R.id.recycler_view, 3)
        // Row 1 must show the quantity 2 and the part SH-100 somewhere among its texts.
        assertTrue(allTexts(row(rows, 1)).containsAll(listOf("2", "SH-100")))
        assertTrue(row(rows, 1).width > 0 && row(rows, 1).findViewById<View>(R.id.txt_part).width > 0)
        val oem = book.findViewById<TextView>(R.id.txt_oem)
        // The OEM label and its value share one parent, and that parent's texts are exactly these
        // two, in this order.
        assertEquals(listOf("OEM No.", "OEM-5510"), allTexts(oem.parent as View))
        row(rows, 1).findViewById<View>(R.id.item_part).performClick()
        assertEquals(1004, started(ProductDetailActivity::class.java).getIntExtra("DrawingID", 0))
        book.findViewById<View>(R.id.pdf).performClick()
        assertTrue(downloaded("np-100-partsbook.pdf").contains("np-100-partsbook.pdf"))
        // PartBooksDetailActivity is started without extras, and each of its three tabs must still
        // fill a list.
        val detail = start(PartBooksDetailActivity::class.java)
        list(page(detail, 0), R.id.recycler_view, 2)
        list(page(detail, 1), R.id.recycler_view, 2)
        list(page(detail, 2), R.id.recycler_view, 4)
        assertEquals("Drawing Info", detail.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.text.toString())
    }

    @Test
    fun qaOpensWithToolbarDrawerAndMenu() {
        tile(R.id.li8)
        val qa = next(PPAPActivity::class.java)
        // A non-null support action bar shows that the activity installed its toolbar.
        assertTrue(qa.supportActionBar != null)
        val header = qa.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        // The drawer header shows the signed-in user's full name.
        assertEquals("Anna Berg", header.findViewById<TextView>(R.id.name).text.toString())
        val toolbar = qa.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar menu inflates after the activity starts, so the search item is awaited
        // before it is selected.
        waitUntil("menu") { toolbar.menu.findItem(R.id.action_search) != null }
        qa.onOptionsItemSelected(toolbar.menu.findItem(R.id.action_search))
        started(SearchPartListActivity::class.java)
    }

    @Test
    fun installationLoadsTheThreeVideos() {
        tile(R.id.li7)
        val inst = next(InstallationActivity::class.java)
        // Each web view id is paired with the embed id that its loaded HTML must contain.
        val videos = listOf(R.id.videoview1 to "qeEb3xjbXGs", R.id.videoview2 to "1k4hZoPC_78", R.id.videoview3 to "ZluEy-tBxkI")
        for ((id, video) in videos) {
            val web = inst.findViewById<WebView>(id)
            assertTrue(web.settings.javaScriptEnabled)
            assertTrue(shadowOf(web).lastLoadData.data.contains("youtube.com/embed/$video"))
        }
    }

    @Test
    fun ibomListFiltersByProjectSupplierAndStatusAndOpensOne() {
        val home = login()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_ibom, 0)
        val boms = next(IBomListActivity::class.java)
        val rows = list(boms.window.decorView, R.id.recycler, 4)
        val project = boms.findViewById<Spinner>(R.id.spnProject)
        val supplier = boms.findViewById<Spinner>(R.id.spnSupplier)
        // each spinner clears the filter with its first selection, so both are loaded first
        waitUntil("projects and suppliers") { answered() && project.adapter?.count == 5 && supplier.adapter?.count == 4 }
        // Each filter is checked by the rows it leaves: 2 after the project, 1 after the supplier,
        // and then 2 after the status.
        select(project, "Harbour pumping station")
        waitUntil("project filter") { rows.adapter!!.itemCount == 2 }
        select(supplier, "Viking Seals")
        waitUntil("supplier filter") { rows.adapter!!.itemCount == 1 }
        select(boms.findViewById(R.id.spnStatus), "Approved")
        waitUntil("status filter") { rows.adapter!!.itemCount == 2 }
        assertEquals(listOf("Approved", "Approved"), (0..1).map { row(rows, it).findViewById<TextView>(R.id.txt_status).text.toString() })
        row(rows, 0).findViewById<View>(R.id.layout_bom).performClick()
        // After the status filter, row 0 is order 5002, passed on as a String extra.
        assertEquals("5002", started(IBomActivity::class.java).getStringExtra("PurchaseOrderID"))
    }

    @Test
    fun ibomOfAnotherStatusShowsNoStatusAfterAFilter() {
        // Order 5001's status is changed to 3 in the stub database for this test and set back to 1
        // in finally.
        val order = Db.find("iboms", "PurchaseOrderID", "5001")
        order.addProperty("PurchaseOrderStatusID", "3")
        try {
            login().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_ibom, 0)
            val boms = next(IBomListActivity::class.java)
            val rows = list(boms.window.decorView, R.id.recycler, 4)
            val (project, supplier) = listOf(R.id.spnProject, R.id.spnSupplier).map { boms.findViewById<Spinner>(it) }
            waitUntil("projects and suppliers") { answered() && project.adapter?.count == 5 && supplier.adapter?.count == 4 }
            val status = boms.findViewById<Spinner>(R.id.spnStatus)
            select(status, "Approved")
            waitUntil("status filter") { rows.adapter!!.itemCount == 2 }
            assertEquals("Approved", row(rows, 0).findViewById<TextView>(R.id.txt_status).text.toString())
            // Choosing All Status brings back all 4 rows; order 5001, whose status is now 3, shows
            // an empty status text.
            select(status, "All Status")
            waitUntil("all rows") { rows.adapter!!.itemCount == 4 }
            val po5001 = row(rows, 0)
            assertEquals("Pump sets PO-5001", po5001.findViewById<TextView>(R.id.txt_title).text.toString())
            assertEquals("", po5001.findViewById<TextView>(R.id.txt_status).text.toString())
        } finally {
            order.addProperty("PurchaseOrderStatusID", "1")
        }
    }

    @Test
    fun ibomOpensSubAssemblyAndDownloadsFromTheFileDialog() {
        login()
        // The first top-level row's BOM button opens the sub-assembly as another IBomActivity.
        val ibom = start(IBomActivity::class.java, Intent().putExtra("PurchaseOrderID", "5001"))
        val top = list(ibom.window.decorView, R.id.recycler, 2)
        assertTrue(allTexts(row(top, 0)).contains("Part Number : NP-200"))
        row(top, 0).findViewById<View>(R.id.btn_bom).performClick()
        val sub = next(IBomActivity::class.java)
        val rows = list(sub.window.decorView, R.id.recycler, 2)
        // Sub-assembly rows are numbered under their parent, so the first one reads 1.1.
        assertEquals("1.1", row(rows, 0).findViewById<TextView>(R.id.txt_index).text.toString())
        row(rows, 0).findViewById<View>(R.id.btn_file).performClick()
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertEquals("NP-100", dialog.findViewById<TextView>(R.id.txt_part).text.toString())
        // In the file dialog the second icon has no click listener, while the first one downloads
        // the order's PDF.
        assertFalse(dialog.findViewById<View>(R.id.img_2).hasOnClickListeners())
        dialog.findViewById<View>(R.id.img_1).performClick()
        assertTrue(downloaded("po5001-np-100.pdf").contains("po5001-np-100.pdf"))
    }
}
