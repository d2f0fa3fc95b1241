/*
 * Robolectric tests drive the part search, product, category, spare part, part detail, web page
 * and settings screens through their views after a login, and check what each tap starts and
 * carries and what the lists show. Each test begins with login() or with detail(). A tap is
 * followed by next() to take the started screen or started() to read its intent, and lists that
 * load asynchronously are awaited with waitUntil on adapter counts. Failure cases set
 * StubServer.outage or overwrite the stored api_token before the screen starts, then expect it to
 * finish with a toast beginning "Error : ".
 */
package gdn.app.smarttrack

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.orhanobut.hawk.Hawk
import gdn.app.smarttrack.activity.BomActivity
import gdn.app.smarttrack.activity.CategoryActivity
import gdn.app.smarttrack.activity.FilesActivity
import gdn.app.smarttrack.activity.HistoryActivity
import gdn.app.smarttrack.activity.InformationActivity
import gdn.app.smarttrack.activity.InstallationActivity
import gdn.app.smarttrack.activity.MainActivity
import gdn.app.smarttrack.activity.NFCWriteActivity
import gdn.app.smarttrack.activity.OptionsActivity
import gdn.app.smarttrack.activity.PPAPActivity
import gdn.app.smarttrack.activity.PartBooksNewActivity
import gdn.app.smarttrack.activity.ProductActivity
import gdn.app.smarttrack.activity.ProductDetailActivity
import gdn.app.smarttrack.activity.SearchActivity
import gdn.app.smarttrack.activity.SearchPartListActivity
import gdn.app.smarttrack.activity.SettingActivity
import gdn.app.smarttrack.activity.SparePartActivity
import gdn.app.smarttrack.activity.WarehouseActivity
import gdn.app.smarttrack.activity.WebviewActivity
import gdn.app.smarttrack.dialog.FollowingProductDialog
import gdn.app.smarttrack.dialog.ImagePreviewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Db
import stubserver.StubServer

class PartsTest : AppTest() {
    /**
     * Fires the menu item [item] of the activity's NavigationView as if it were picked from the
     * drawer; the drawer does not have to be opened for this.
     */
    private fun drawer(a: Activity, item: Int) = a.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)

    /** The part detail of the home list's first product (NP-100 for Anna). */
    private fun detail(): ProductDetailActivity {
        val home = login()
        // The home list is asked for three rows, and row 0's re_item view is tapped, which opens
        // that part's detail screen.
        row(list(home, R.id.recycler_view, 3), 0).findViewById<View>(R.id.re_item).performClick()
        return next(ProductDetailActivity::class.java)
    }

    @Test
    fun partSearchFiltersHandedOverTextAndByDescription() {
        val home = login()
        // With submit false, setQuery only fills the part field; the img_search tap is what hands
        // the text to the part list screen.
        home.findViewById<SearchView>(R.id.searchViewPart).setQuery("np-", false)
        home.findViewById<View>(R.id.img_search).performClick()
        val search = next(SearchPartListActivity::class.java)
        val parts = list(search, R.id.container, 2)
        // The lower-case query still matches the upper-case part numbers, so matching on the
        // handed-over text ignores case.
        assertTrue(allTexts(parts).containsAll(listOf("NP-100", "NP-200")))
        // The description field filters the same list by a second text, narrowing the six parts to
        // the single one whose description contains "seal".
        search.findViewById<SearchView>(R.id.searchViewDesc).setQuery("seal", false)
        waitUntil("description filter") { parts.adapter!!.itemCount == 1 }
        assertTrue(allTexts(parts).contains("MS-035"))
        search.findViewById<SearchView>(R.id.searchViewDesc).setQuery("", false)
        // Clearing the description brings back all six parts, not just the two that the
        // handed-over "np-" matched.
        waitUntil("full list") { parts.adapter!!.itemCount == 6 }
    }

    @Test
    fun whereUsedListsAssembliesAndWriteNfcOpensWriter() {
        val home = login()
        home.findViewById<View>(R.id.img_all).performClick()
        val search = next(SearchPartListActivity::class.java)
        val parts = list(search, R.id.container, 6)
        // The img_all path shows all six parts; typing "IMP" then narrows the list to one row.
        search.findViewById<SearchView>(R.id.searchViewPart).setQuery("IMP", false)
        waitUntil("IMP-180") { parts.adapter!!.itemCount == 1 }
        row(parts, 0).findViewById<View>(R.id.btnProduct).performClick()
        // The dialog is looked up by its "FollowingProduct" tag, and the wait holds until its
        // fragment has a view, because its list is read from that view.
        waitUntil("dialog") { search.supportFragmentManager.findFragmentByTag("FollowingProduct")?.view != null }
        val dialog = search.supportFragmentManager.findFragmentByTag("FollowingProduct") as FollowingProductDialog
        val assemblies = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The assemblies that use the part arrive after the dialog is shown, so the wait is on the
        // dialog's own list, which should hold two rows.
        waitUntil("assemblies") { assemblies.adapter?.itemCount == 2 }
        assertTrue(allTexts(assemblies).joinToString().let { it.contains("NP-100") && it.contains("NP-200") })
        row(parts, 0).findViewById<View>(R.id.btnNFCWrite).performClick()
        // The NFC writer gets its id under the lower-case key "drawingID" as a String, unlike the
        // int "DrawingID" extra that the other screens read.
        assertEquals("1003", started(NFCWriteActivity::class.java).getStringExtra("drawingID"))
    }

    @Test
    fun whereUsedClosedBeforeItsListArrivesLeavesTheSearchAsItWas() {
        login().findViewById<View>(R.id.img_all).performClick()
        val search = next(SearchPartListActivity::class.java)
        val parts = list(search, R.id.container, 6)
        // The dialog is opened and dismissed inside whileRequestsWait, so its assemblies reply
        // only comes after the dialog is gone.
        whileRequestsWait {
            row(parts, 0).findViewById<View>(R.id.btnProduct).performClick()
            waitUntil("dialog") { search.supportFragmentManager.findFragmentByTag("FollowingProduct")?.view != null }
            (search.supportFragmentManager.findFragmentByTag("FollowingProduct") as FollowingProductDialog).dismiss()
            waitUntil("closed") { search.supportFragmentManager.findFragmentByTag("FollowingProduct") == null }
        }
        waitUntil("reply") { answered() }
        // The late reply must leave the six-row part list as it was.
        assertEquals(6, parts.adapter!!.itemCount)
    }

    @Test
    fun olderSearchAsksTheServer() {
        login()
        val search = start(SearchActivity::class.java)
        val parts = list(search, R.id.container, 6)
        // With submit true, the query goes through the search view's submit path; the older search
        // screen then shows the one part matching "seal".
        search.findViewById<SearchView>(R.id.searchView).setQuery("seal", true)
        waitUntil("search result") { parts.adapter!!.itemCount == 1 }
        assertTrue(allTexts(parts).contains("MS-035"))
    }

    @Test
    fun productsListAndEachProductsActions() {
        drawer(login(), R.id.nav_product)
        val products = next(ProductActivity::class.java)
        val first = row(list(products, R.id.recycler_view, 3), 0)
        assertTrue(allTexts(first).contains("NP-100"))
        first.findViewById<View>(R.id.btnMenu).performClick()
        // getIntExtra with default 0 makes the check fail if DrawingID is missing or was put as a
        // String; each of the three buttons must pass the int 1001.
        assertEquals(1001, started(ProductDetailActivity::class.java).getIntExtra("DrawingID", 0))
        first.findViewById<View>(R.id.btnOption).performClick()
        assertEquals(1001, started(OptionsActivity::class.java).getIntExtra("DrawingID", 0))
        first.findViewById<View>(R.id.btnSpare).performClick()
        assertEquals(1001, started(SparePartActivity::class.java).getIntExtra("DrawingID", 0))
        first.findViewById<View>(R.id.btnWebsite).performClick()
        // The website button starts no class of its own, so the raw next started intent is checked
        // for ACTION_VIEW and the product's page address.
        val web = shadowOf(app as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(Uri.parse("http://www.nordicpumps.test/np-100"), web.data)
    }

    @Test
    fun categoryOpensPartListOfThatSection() {
        drawer(login(), R.id.nav_category)
        val categories = next(CategoryActivity::class.java)
        // Row 1 of the four categories opens the part list filtered to that section, which holds
        // the single part GV-050.
        row(list(categories, R.id.rv, 4), 1).findViewById<View>(R.id.li_menu).performClick()
        val parts = list(next(SearchPartListActivity::class.java), R.id.container, 1)
        assertTrue(allTexts(parts).contains("GV-050"))
    }

    @Test
    fun categoryWithoutPartsSaysSoAndCloses() {
        drawer(login(), R.id.nav_category)
        val categories = next(CategoryActivity::class.java)
        // Row 3 is a section with no parts: the part list still opens, then finishes itself with
        // this toast.
        row(list(categories, R.id.rv, 4), 3).findViewById<View>(R.id.li_menu).performClick()
        val parts = next(SearchPartListActivity::class.java)
        waitUntil("closed") { parts.isFinishing }
        assertEquals("No Data For this SectionID", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun filterTypedWhenPartListCannotLoadDoesNotCrash() {
        val home = login()
        // The token is overwritten after login and before the list screen starts, so the list
        // request made with it fails.
        app.getSharedPreferences("userlogin", 0).edit().putString("api_token", "expired").commit()
        home.findViewById<View>(R.id.img_all).performClick()
        val search = next(SearchPartListActivity::class.java)
        search.findViewById<SearchView>(R.id.searchViewPart).setQuery("NP", false)
        waitUntil("filter") { true }
        // Typing a filter while there is no list must not create an adapter or throw.
        assertNull(search.findViewById<RecyclerView>(R.id.container).adapter)
        waitUntil("closed") { search.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : "))
    }

    @Test
    fun olderSearchThatCannotLoadSaysSoAndCloses() {
        login()
        // Setting StubServer.outage before the screen starts makes the older search's load fail,
        // and the screen closes with the error toast.
        StubServer.outage = "{\"error\":\"down\"}"
        val search = start(SearchActivity::class.java)
        waitUntil("closed") { search.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : "))
    }

    @Test
    fun sparePartsOfAProductOpenTheirDetail() {
        drawer(login(), R.id.nav_product)
        val products = next(ProductActivity::class.java)
        row(list(products, R.id.recycler_view, 3), 0).findViewById<View>(R.id.btnSpare).performClick()
        val spare = next(SparePartActivity::class.java)
        // The spare part screen heads its list of two spares with the product's part name.
        val spares = list(spare, R.id.recyclerview, 2)
        assertEquals("NP-100", spare.findViewById<TextView>(R.id.partname).text.toString())
        row(spares, 1).findViewById<View>(R.id.itemSparePart).performClick()
        // Row 1 opens the detail of that spare's own drawing, 1005, not the product's 1001.
        assertEquals(1005, started(ProductDetailActivity::class.java).getIntExtra("DrawingID", 0))
    }

    @Test
    fun warehouseScreenOpensCategoriesFromItsDrawer() {
        login()
        // WarehouseActivity's drawer handles nav_category too and starts the category screen.
        drawer(start(WarehouseActivity::class.java), R.id.nav_category)
        started(CategoryActivity::class.java)
    }

    @Test
    fun partDetailShowsHeaderTilesAndImagePreview() {
        val detail = detail()
        // The detail list holds two rows: row 0 is the header with names, numbers and picture, row
        // 1 holds the tiles.
        val rows = list(detail, R.id.recyclerView, 2)
        val header = row(rows, 0)
        assertTrue(allTexts(header).containsAll(listOf("NP-100", "Centrifugal pump NP-100", "DWG-1001", "SP-1001", "ST-1001")))
        header.findViewById<View>(R.id.img).performClick()
        waitUntil("preview") { detail.supportFragmentManager.findFragmentByTag("ImagePreview") != null }
        val preview = detail.supportFragmentManager.findFragmentByTag("ImagePreview") as ImagePreviewDialog
        // The preview dialog gets the picture's address in its "url" argument.
        assertEquals(StubServer.fileUrl("np-100.png"), preview.requireArguments().getString("url"))
        val tiles = row(rows, 1)
        // Each tile id is paired with the screen its tap must start; li2 and li9 both open
        // WebviewActivity.
        val opens = listOf(R.id.li1 to InformationActivity::class.java, R.id.li2 to WebviewActivity::class.java,
                R.id.li3 to PartBooksNewActivity::class.java, R.id.li4 to HistoryActivity::class.java,
                R.id.li5 to BomActivity::class.java, R.id.li6 to FilesActivity::class.java,
                R.id.li7 to InstallationActivity::class.java, R.id.li8 to PPAPActivity::class.java,
                R.id.li9 to WebviewActivity::class.java)
        // Tiles are tapped in order, so intents[k] belongs to li(k+1); li7 to li9 are checked only
        // for the screen they start.
        val intents = opens.map { (id, cls) -> tiles.findViewById<View>(id).performClick(); started(cls) }
        assertEquals(1001, intents[0].getIntExtra("DrawingID", 0))
        // The information screen also gets the logged-in user's api_token.
        assertEquals("tok-anna", intents[0].getStringExtra("api_token"))
        assertEquals(StubServer.fileUrl("np-100-webrotate.html"), intents[1].getStringExtra("url"))
        assertEquals(1001, intents[2].getIntExtra("DrawingID", 0))
        // History and BOM both get the drawing's revision "C"; history also gets the drawing as
        // JSON text containing its number.
        assertEquals("C", intents[3].getStringExtra("Revision"))
        assertTrue(intents[3].getStringExtra("jsondata")!!.contains("DWG-1001"))
        assertEquals("C", intents[4].getStringExtra("Revision"))
        // The files screen gets the logged-in user's id, 11.
        assertEquals(11, intents[5].getIntExtra("user_id", 0))
    }

    @Test
    fun partDetailOfOtherCompanyHasNoThirdTileRow() {
        val home = login("dara@smarttrack.test", "secret4")
        // This login's home list holds just one product.
        row(list(home, R.id.recycler_view, 1), 0).findViewById<View>(R.id.re_item).performClick()
        val tiles = row(list(next(ProductDetailActivity::class.java), R.id.recyclerView, 2), 1)
        // For this user the tile row lin3 is GONE instead of being shown.
        assertEquals(View.GONE, tiles.findViewById<View>(R.id.lin3).visibility)
    }

    @Test
    fun webPageLoadsInItsViewWhenAllowed() {
        row(list(detail(), R.id.recyclerView, 2), 1).findViewById<View>(R.id.li2).performClick()
        val web = next(WebviewActivity::class.java)
        val view = shadowOf(web.findViewById<WebView>(R.id.webview))
        assertEquals(StubServer.fileUrl("np-100-webrotate.html"), view.lastLoadedUrl)
        // The page is loaded into the screen's own WebView, and the client set on that view is
        // WebviewActivity.MyWebViewClient.
        assertTrue(view.webViewClient is WebviewActivity.MyWebViewClient)
    }

    @Test
    fun refusedWebPageShowsDialogThenCloses() {
        // This user may not view the web page, so the same tile leads to a refusal dialog instead
        // of a loaded page.
        val home = login("ben@smarttrack.test", "secret2")
        row(list(home, R.id.recycler_view, 3), 0).findViewById<View>(R.id.re_item).performClick()
        row(list(next(ProductDetailActivity::class.java), R.id.recyclerView, 2), 1).findViewById<View>(R.id.li2).performClick()
        val web = next(WebviewActivity::class.java)
        waitUntil("refusal") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("You do not have permission to view the WebRotate page.", shadowOf(dialog).message.toString())
        // Confirming the refusal dialog finishes the web screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("screen closed") { web.isFinishing }
    }

    @Test
    fun settingsLanguageIsStoredSentAndConfirmed() {
        drawer(login("ben@smarttrack.test", "secret2"), R.id.nav_settings)
        val settings = next(SettingActivity::class.java)
        // The settings list shows 16 languages; row 1 is the one stored as "th", and its tap asks
        // for confirmation in an AlertDialog.
        row(list(settings, R.id.recyclerViewLang, 16), 1).findViewById<View>(R.id.lang_item).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("confirmation") { ShadowToast.getTextOfLatestToast() == "save language success" }
        // After confirming, the choice is kept in Hawk under "language", MainActivity is started
        // again and the user's Language field in the stub Db is updated.
        assertEquals("th", Hawk.get<String>("language"))
        started(MainActivity::class.java)
        assertEquals("th", Db.find("users", "email", "ben@smarttrack.test").get("Language").asString)
    }

    @Test
    fun partDetailThatCannotLoadClosesWithTheError() {
        login()
        // Both a JSON error body and a plain text body must end the detail screen with the error
        // toast; each pass starts a new detail screen for drawing 1001.
        for (body in listOf("{\"error\":\"down\"}", "Server down")) {
            StubServer.outage = body
            val detail = start(ProductDetailActivity::class.java, Intent().putExtra("DrawingID", 1001))
            waitUntil("closed") { detail.isFinishing }
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : "))
        }
    }
}
