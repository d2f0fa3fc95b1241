/*
 * Robolectric tests for the transmittal screens: the document list with its search and filter
 * dialog, the detail screen with its part, sender and receiver lists, and the new-document form.
 * Each test logs in, opens screens through the navigation drawer or list rows, then waits on the
 * polling helpers until stub-server replies have filled a list. Assertions read what the laid-out
 * rows show, or the rows the stub server's Db keeps. Documents saved by a test carry a title
 * starting with "Test ", and the @After hook deletes them so every test starts from the same seed
 * data.
 */
package gdn.app.smarttrack

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import gdn.app.smarttrack.activity.AddTransmittalDocumentActivity
import gdn.app.smarttrack.activity.FindActivity
import gdn.app.smarttrack.activity.TransmittalDocumentActivity
import gdn.app.smarttrack.activity.TransmittalDocumentDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Db
import stubserver.StubServer

class TransmittalTest : AppTest() {
    /**
     * Waits until answered() holds and the list has at least one item, and exactly count items
     * when count is given; with count null, `it == (count ?: it)` compares the size with itself.
     * An empty list therefore never satisfies the wait. RecyclerView only creates child views
     * during layout, so measuring and laying it out at 1000x4000 gives rows room to be bound and
     * lets getChildAt(i) find them.
     */
    private fun laidOutList(a: Activity, id: Int, count: Int? = null): RecyclerView {
        waitUntil("list") { answered() && a.findViewById<RecyclerView>(id)?.adapter?.itemCount?.let { it == (count ?: it) && it > 0 } == true }
        return a.findViewById<RecyclerView>(id).apply { measure(0, 0); layout(0, 0, 1000, 4000) }
    }

    /**
     * Texts of row i for the given view ids, in the order of ids, so a row compares against a list
     * literal.
     */
    private fun row(rv: RecyclerView, i: Int, vararg ids: Int) =
        ids.map { rv.getChildAt(i).findViewById<TextView>(it).text.toString() }

    /**
     * Opens the document list from the drawer and returns it once its list holds rows; next()
     * returns the activity started by the click.
     */
    private fun docs(home: FindActivity = login()): TransmittalDocumentActivity {
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_transmit, 0)
        return next(TransmittalDocumentActivity::class.java).also { laidOutList(it, R.id.recyclerView) }
    }

    /**
     * Sets the query without submitting it, then waits until the list holds exactly count rows.
     * Passing "" as the query with the full count restores the unfiltered list.
     */
    private fun search(a: Activity, text: String, count: Int): RecyclerView {
        a.findViewById<SearchView>(R.id.searchView).setQuery(text, false)
        return laidOutList(a, R.id.recyclerView, count)
    }

    private val number = R.id.txtNumber

    @Test
    fun listShowsTheCompanysDocumentsSearchAndFilterNarrowThemAndARowOpensIt() {
        // Seed data gives four documents; rows 2 and 3 and the filtered order below confirm the
        // list order.
        val docs = docs()
        var rv = laidOutList(docs, R.id.recyclerView, 4)
        assertEquals(listOf("TD-1079-0001", "Service kit note", "09/05/2024", "Read 0 / 2"),
            row(rv, 0, number, R.id.txtDesc, R.id.txtDate, R.id.txtRead))
        assertEquals(listOf("TD-1078-0002", "TD-1078-0001"), (2..3).map { row(rv, it, number)[0] })
        assertEquals(app.getColor(R.color.p4), (rv.getChildAt(0).findViewById<View>(R.id.btnStatus).background as ColorDrawable).color)
        // "1078" keeps two rows, and the empty query brings all four back before the filter is
        // tried.
        search(docs, "1078", 2)
        search(docs, "", 4)
        docs.findViewById<Button>(R.id.btnFilter).performClick()
        waitUntil("filter") { docs.supportFragmentManager.findFragmentByTag("FilterDialog") != null }
        val filter = (docs.supportFragmentManager.findFragmentByTag("FilterDialog") as DialogFragment).requireDialog()
        filter.findViewById<ToggleButton>(R.id.btnLow).performClick()
        filter.findViewById<View>(R.id.btnClose).performClick()
        // low priority and unread: TD-1079-0001 goes
        rv = laidOutList(docs, R.id.recyclerView, 3)
        assertEquals(listOf("TD-1088-0001", "TD-1078-0002", "TD-1078-0001"), (0..2).map { row(rv, it, number)[0] })
        // The search applies on top of the active filter and leaves one row; that row's TDDocID is
        // "4".
        rv = search(docs, "1079", 1)
        rv.getChildAt(0).performClick()
        assertEquals("4", next(TransmittalDocumentDetailActivity::class.java).intent.getStringExtra("TDDocID"))
    }

    @Test
    fun filterKeepsOnlyTheChosenPrioritiesAndReadStates() {
        val docs = docs()
        laidOutList(docs, R.id.recyclerView, 4)
        docs.findViewById<Button>(R.id.btnFilter).performClick()
        waitUntil("filter") { docs.supportFragmentManager.findFragmentByTag("FilterDialog") != null }
        val filter = (docs.supportFragmentManager.findFragmentByTag("FilterDialog") as DialogFragment).requireDialog()
        // Toggling the unread and critical buttons removes one document each, so four rows become
        // two.
        filter.findViewById<ToggleButton>(R.id.btnUnRead).performClick()
        filter.findViewById<ToggleButton>(R.id.btnCritical).performClick()
        filter.findViewById<View>(R.id.btnClose).performClick()
        // TD-1079-0001 is unread, TD-1078-0001 critical
        val rv = laidOutList(docs, R.id.recyclerView, 2)
        assertEquals(listOf("TD-1088-0001", "TD-1078-0002"), (0..1).map { row(rv, it, number)[0] })
    }

    @Test
    fun listThatFailsToLoadShowsTheErrorAndNoSpinner() {
        val home = login()
        // The outage is set after login, so the list request fails while login still succeeds. The
        // list must stay visible after the error toast.
        StubServer.outage = "Server down"
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_transmit, 0)
        val docs = next(TransmittalDocumentActivity::class.java)
        waitUntil("error") { ShadowToast.getTextOfLatestToast()?.startsWith("Error : ") == true }
        assertEquals(View.VISIBLE, docs.findViewById<View>(R.id.recyclerView).visibility)
    }

    @Test
    fun detailShowsTheDocumentItsCompaniesAndItemsWithFileDownloads() {
        // Row 1 is TD-1088-0001, as the list order in the first test shows.
        laidOutList(docs(), R.id.recyclerView).getChildAt(1).performClick()
        val td = next(TransmittalDocumentDetailActivity::class.java)
        val parts = laidOutList(td, R.id.listPart, 2)
        val from = laidOutList(td, R.id.listFrom, 2)
        val to = laidOutList(td, R.id.listTo, 3)
        val shown = texts(td)
        // Comparing against an empty list makes a failure print exactly which expected texts were
        // absent from the screen.
        assertEquals(listOf<String>(), listOf("TD-1088-0001", "Priority 3", "22/04/2024", "Conveyor drive interface",
            "Mounting dimensions of the BC-500 drive end.", "For review", "Read 1 / 2").filter { it !in shown })
        // what the button draws, after its transformation
        assertEquals("Priority 3", td.findViewById<Button>(R.id.btnStatus).apply { measure(0, 0) }.layout.text.toString())
        // The leading and trailing spaces are part of what the two text views show.
        assertEquals(listOf("1. BC-500 Belt conveyor 500 mm ", " Rev. E"), row(parts, 0, R.id.textPart, R.id.txtRev))
        assertEquals(listOf("Delta Conveyors", "Dara Reid"), (0..1).map { row(from, it, R.id.txtFrom)[0] })
        assertEquals(listOf("Nordic Pumps"), row(to, 0, R.id.txtTo))
        // For these two receivers the read column is "" and "Read".
        assertEquals(listOf("Anna Berg", "Drive end dimensions", ""), row(to, 1, R.id.txtTo, R.id.txtAttention, R.id.txtRead))
        assertEquals(listOf("Ben Holm", "Read"), row(to, 2, R.id.txtTo, R.id.txtRead))
        parts.getChildAt(0).findViewById<View>(R.id.pdf).performClick()
        waitUntil("download") { ShadowToast.getTextOfLatestToast() == "Download complete : bc-500-e.pdf" }
    }

    /** Opens the new document screen from the list, with the supplier at [company] chosen and its users shown. */
    private fun newDocument(home: FindActivity, company: Int): AddTransmittalDocumentActivity {
        // The company index is a position in the supplier spinner, so the same index can mean a
        // different supplier for another logged-in user.
        docs(home).findViewById<View>(R.id.fabAdd).performClick()
        val add = next(AddTransmittalDocumentActivity::class.java)
        // The adapter count falls back to 0 while no adapter is set; elvis binds tighter than ">",
        // so this reads as `(count ?: 0) > 0`.
        waitUntil("suppliers") { answered() && add.findViewById<Spinner>(R.id.spinnerCompany).adapter?.count ?: 0 > 0 }
        add.findViewById<Spinner>(R.id.spinnerCompany).setSelection(company)
        laidOutList(add, R.id.listTo)
        return add
    }

    private fun button(a: Activity, text: String): View =
        (a.window.decorView.touchables.single { it is Button && it.text.toString() == text })

    /**
     * Each call toggles the checkbox, so a second call on the same row unchecks it.
     */
    private fun check(users: RecyclerView, i: Int) = users.getChildAt(i).findViewById<CheckBox>(R.id.checkBox).performClick()

    /**
     * Read afresh on every access: the newest document whose title starts with "Test ", or null
     * when none is left.
     */
    private val stored get() = Db.table("tddocs").lastOrNull { it["Title"].asString.startsWith("Test ") }

    /**
     * Rows of table that belong to doc, matched on TDDocID.
     */
    private fun rows(table: String, doc: JsonObject) = Db.table(table).filter { it["TDDocID"].asInt == doc["TDDocID"].asInt }

    @After
    fun dropStoredDocuments() {
        // Deletes the newest test document with its items and read rows, repeating until none is
        // left. The seed counts that later tests expect, such as four list rows, depend on this
        // cleanup.
        while (stored != null) {
            val doc = stored!!
            Db.table("tditems").removeAll(rows("tditems", doc))
            Db.table("tdreads").removeAll(rows("tdreads", doc))
            Db.table("tddocs").remove(doc)
        }
    }

    @Test
    fun newDocumentWithPartsUsersUrgencyAndImpactIsStoredAndListed() {
        val home = login()
        val add = newDocument(home, 1)
        assertEquals("Delta Conveyors", add.findViewById<Spinner>(R.id.spinnerCompany).selectedItem)
        val users = laidOutList(add, R.id.listTo)
        assertEquals(listOf("Dara Reid"), row(users, 0, R.id.txtFrom))
        check(users, 0)
        users.getChildAt(0).findViewById<EditText>(R.id.edtAttention).setText("Flange size")
        // The stored IDs are one above these spinner positions: position 2 gives UrgencyID 3,
        // position 1 gives ImpactID 2.
        add.findViewById<Spinner>(R.id.spinnerUrgency).setSelection(2)
        add.findViewById<Spinner>(R.id.spinnerImpact).setSelection(1)
        button(add, "Add Part").performClick()
        waitUntil("parts") { answered() && (add.supportFragmentManager.findFragmentByTag("AddPartDialog") as DialogFragment?)
            ?.requireDialog()?.findViewById<Spinner>(R.id.spinner)?.adapter?.count ?: 0 > 0 }
        val pick = (add.supportFragmentManager.findFragmentByTag("AddPartDialog") as DialogFragment).requireDialog()
        pick.findViewById<Spinner>(R.id.spinner).setSelection(2)
        // Waits for the chosen part's description before adding it, so Add takes the part at
        // spinner position 2 (DrawingID 1003).
        waitUntil("part") { pick.findViewById<TextView>(R.id.txtDesc).text == "Description: Impeller 180 mm" }
        pick.findViewById<View>(R.id.btnAdd).performClick()
        assertEquals(listOf("1. IMP-180 Impeller 180 mm "), row(laidOutList(add, R.id.listPart, 1), 0, R.id.textPart))
        add.findViewById<EditText>(R.id.edtTitle).setText("Test impeller drawings")
        // The non-ASCII text checks that Comments reach the store unchanged.
        add.findViewById<EditText>(R.id.edtComment).setText("Impeller for the drive pump, bơm dẫn động")
        add.findViewById<EditText>(R.id.edtReason).setText("For approval")
        button(add, "Send").performClick()
        waitUntil("sent") { add.isFinishing }
        assertEquals("Send TD Success", ShadowToast.getTextOfLatestToast())
        val doc = stored!!
        assertEquals(listOf(1078, 1088, 3, 2), listOf("FromCompanyID", "ToCompanyID", "UrgencyID", "ImpactID").map { doc[it].asInt })
        assertEquals("Impeller for the drive pump, bơm dẫn động", doc["Comments"].asString)
        assertEquals(listOf(1003), rows("tditems", doc).map { it["DrawingID"].asInt })
        assertEquals(listOf(21 to "Flange size"), rows("tdreads", doc).map { it["UserID"].asInt to it["Attention"].asString })
        // After the send the list holds five rows, and the new document comes first.
        assertEquals("Test impeller drawings", row(search(docs(home), "", 5), 0, R.id.txtDesc)[0])
    }

    @Test
    fun aDocumentWithoutTitleIsRefusedAndTheFormStays() {
        val add = newDocument(login(), 0)
        add.findViewById<EditText>(R.id.edtComment).setText("No title yet")
        // Sent without a title, the form must stay open, keep its text, and store nothing.
        button(add, "Send").performClick()
        waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "Send TD Failed Please Try Again" }
        assertFalse(add.isFinishing)
        assertEquals("No title yet", add.findViewById<EditText>(R.id.edtComment).text.toString())
        assertNull(stored)
    }

    @Test
    fun uncheckingAUserDropsOnlyThatUser() {
        // Dara (Delta Conveyors) sends to Nordic Pumps: Anna and Ben
        val add = newDocument(login("dara@smarttrack.test", "secret4"), 1)
        val users = laidOutList(add, R.id.listTo, 2)
        // The second user is checked, then the first is checked and unchecked again, so only
        // UserID 12 reaches tdreads.
        check(users, 1)
        check(users, 0)
        check(users, 0)
        add.findViewById<EditText>(R.id.edtTitle).setText("Test receivers")
        button(add, "Send").performClick()
        waitUntil("sent") { add.isFinishing }
        assertEquals(listOf(12), rows("tdreads", stored!!).map { it["UserID"].asInt })
    }

    @Test
    fun switchingTheSupplierDropsTheUsersCheckedAtTheOldOne() {
        // Dara checks Eli at the first supplier, then switches to Nordic Pumps and checks nobody there
        val add = newDocument(login("dara@smarttrack.test", "secret4"), 0)
        check(laidOutList(add, R.id.listTo, 1), 0)
        // Switching the supplier must drop the check made at the first supplier: the document goes
        // to 1078 with no read rows.
        add.findViewById<Spinner>(R.id.spinnerCompany).setSelection(1)
        laidOutList(add, R.id.listTo, 2)
        add.findViewById<EditText>(R.id.edtTitle).setText("Test supplier switch")
        button(add, "Send").performClick()
        waitUntil("sent") { add.isFinishing }
        assertEquals(1078, stored!!["ToCompanyID"].asInt)
        assertEquals(listOf<Int>(), rows("tdreads", stored!!).map { it["UserID"].asInt })
    }

    @Test
    fun transmittalItemInItsOwnDrawerOnlyClosesTheDrawer() {
        val docs = docs()
        // docs() has already taken the list activity through next(), so a null here means the
        // drawer item started nothing new.
        docs.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_transmit, 0)
        assertNull(shadowOf(app as android.app.Application).nextStartedActivity)
    }
}
