/*
 * Robolectric tests walk the site plan screens from the plan list to a plan, its categories and
 * their parts, each opened with string ids passed as intent extras, and also cover the project and
 * request screens with their dialogs. The file's own list() waits for a RecyclerView to hold at
 * least count items, then measures and lays it out so that getChildAt returns bound rows.
 * previewUrl and startedDrawing read what a tap opened: the ImagePreview dialog's url argument, or
 * the DrawingID of the next started ProductDetailActivity. Failing loads are forced with
 * StubServer.outage, and every affected screen must finish.
 */
package gdn.app.smarttrack

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import gdn.app.smarttrack.activity.ProductDetailActivity
import gdn.app.smarttrack.activity.ProjectActivity
import gdn.app.smarttrack.activity.ProjectDetailActivity
import gdn.app.smarttrack.activity.ProjectListActivity
import gdn.app.smarttrack.activity.ProjectListDetailActivity
import gdn.app.smarttrack.activity.RequestActicity
import gdn.app.smarttrack.activity.SiteCategoryActivity
import gdn.app.smarttrack.activity.SitePartActivity
import gdn.app.smarttrack.activity.SitePlanActivity
import gdn.app.smarttrack.activity.SitePlanDetailActivity
import gdn.app.smarttrack.dialog.ImagePreviewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

class SiteTest : AppTest() {
    /**
     * A RecyclerView creates no child views until it is measured and laid out; measure(0, 0)
     * passes UNSPECIFIED specs, and the 1000 by 4000 box leaves room for every row these tests
     * read.
     */
    private fun list(rv: RecyclerView, count: Int = 1): RecyclerView {
        waitUntil("list") { (rv.adapter?.itemCount ?: 0) >= count }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 4000)
        return rv
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The picture the image preview shows. */
    private fun previewUrl(a: FragmentActivity): String? {
        // The dialog's show() only queues a fragment transaction, so it is run first; otherwise
        // findFragmentByTag could return null and the cast would throw.
        a.supportFragmentManager.executePendingTransactions()
        return (a.supportFragmentManager.findFragmentByTag("ImagePreview") as ImagePreviewDialog).arguments?.getString("url")
    }

    private fun startedDrawing(a: Activity): Any? {
        val i = shadowOf(a).nextStartedActivity
        // The started intent must target the part detail screen before its id is read.
        assertEquals(ProductDetailActivity::class.java.name, i.component!!.className)
        // Returned as Any? so that assertEquals(1001, ...) passes only when DrawingID was put as
        // an Int; a String "1001" would not be equal.
        return i.extras!!.get("DrawingID")
    }

    @Test
    fun drawerOpensTheCompanysSitePlansAndAPlanOpens() {
        val home = login()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_siteplan, 0)
        val plans = next(SitePlanActivity::class.java)
        val rv = list(plans.findViewById(R.id.recyclerView))
        // This company has two site plans.
        assertEquals(2, rv.adapter!!.itemCount)
        assertEquals("Harbour pump house", rv.getChildAt(0).findViewById<TextView>(R.id.txtPlanTitle).text.toString())
        // The second plan's btnView opens its detail with projectId "2", passed as a String.
        rv.getChildAt(1).findViewById<Button>(R.id.btnView).performClick()
        val plan = next(SitePlanDetailActivity::class.java)
        assertEquals("2", plan.intent.getStringExtra("projectId"))
    }

    @Test
    fun planShowsNamePictureDrawingAndCategoryButtons() {
        login()
        val plan = start(SitePlanDetailActivity::class.java, Intent().putExtra("projectId", "1"))
        val rv = list(plan.findViewById(R.id.recyclerViewCate))
        assertEquals("Harbour pump house", text(plan, R.id.txtProjectName))
        assertEquals("Part Number : NP-100", text(plan, R.id.txtPartNumber))
        plan.findViewById<View>(R.id.imgProject).performClick()
        // Tapping the plan picture previews that plan's own image.
        assertTrue(previewUrl(plan)!!.endsWith("/siteplan-1.png"))
        plan.findViewById<View>(R.id.btnInfor).performClick()
        // btnInfor opens the drawing behind the plan's part number NP-100, which is 1001.
        assertEquals(1001, startedDrawing(plan))
        assertEquals(listOf("Pump room", "Control room"), texts(rv))
        // The first category's btnPlan passes its own id "11" as buttonId, together with the
        // parent projectId "1".
        rv.getChildAt(0).findViewById<View>(R.id.btnPlan).performClick()
        val cate = next(SiteCategoryActivity::class.java)
        assertEquals("11", cate.intent.getStringExtra("buttonId"))
        assertEquals("1", cate.intent.getStringExtra("projectId"))
    }

    @Test
    fun planWithoutDrawingHidesTheDrawingAndAnotherCompanysPlanCloses() {
        login()
        val plan = start(SitePlanDetailActivity::class.java, Intent().putExtra("projectId", "2"))
        list(plan.findViewById(R.id.recyclerViewCate))
        // Plan 2 has no drawing, so btnInfor is hidden by alpha 0 rather than by its visibility.
        assertEquals(0f, plan.findViewById<View>(R.id.btnInfor).alpha)
        // Plan 3 belongs to another company, so its screen shows "No data Found" and finishes.
        val other = start(SitePlanDetailActivity::class.java, Intent().putExtra("projectId", "3"))
        waitUntil("close") { other.isFinishing }
        assertEquals("No data Found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun categoryShowsPictureDrawingAndPartButtons() {
        login()
        val cate = start(SiteCategoryActivity::class.java, Intent().putExtra("buttonId", "11").putExtra("projectId", "1"))
        val rv = list(cate.findViewById(R.id.recyclerview))
        assertEquals("Pump room", text(cate, R.id.txtCateName))
        assertEquals("Part Number : NP-200", text(cate, R.id.txtPartNumber))
        cate.findViewById<View>(R.id.imgCate).performClick()
        assertTrue(previewUrl(cate)!!.endsWith("/sitecate-11.png"))
        assertEquals(listOf("Pump P1 impeller", "Pump P1 seal", "Suction header"), texts(rv))
        rv.getChildAt(1).findViewById<View>(R.id.btnPart).performClick()
        val part = next(SitePartActivity::class.java)
        // The second part row passes its id "112" as buttonId, and its parents under the keys
        // siteProjID and siteCateID.
        assertEquals(listOf("112", "1", "11"), listOf("buttonId", "siteProjID", "siteCateID").map { part.intent.getStringExtra(it) })
    }

    @Test
    fun partShowsPictureAndOpensItsDrawing() {
        login()
        val part = start(SitePartActivity::class.java,
            Intent().putExtra("buttonId", "111").putExtra("siteProjID", "1").putExtra("siteCateID", "11"))
        // The part screen has no list, so the wait is on its name text being filled.
        waitUntil("part") { text(part, R.id.txtPart).isNotEmpty() }
        assertEquals("Pump P1 impeller", text(part, R.id.txtPart))
        assertEquals("Part Number : IMP-180", text(part, R.id.txtPartNumber))
        part.findViewById<View>(R.id.imgPart).performClick()
        assertTrue(previewUrl(part)!!.endsWith("/sitepart-111.png"))
        part.findViewById<View>(R.id.btnInfor).performClick()
        // The part IMP-180 opens drawing 1003.
        assertEquals(1003, startedDrawing(part))
    }

    @Test
    fun projectPagesLeadToTheDetailWithTheirDialogs() {
        // The project screens are started without a login; the first of the three project rows
        // opens the status list.
        val projects = start(ProjectActivity::class.java)
        val rv = list(projects.findViewById(R.id.recyclerView))
        assertEquals(3, rv.adapter!!.itemCount)
        rv.getChildAt(0).performClick()
        val statuses = next(ProjectListActivity::class.java)
        val row = list(statuses.findViewById(R.id.recyclerViews)).getChildAt(0)
        // The status row's five texts are, in order, drawing number, status, work item,
        // description and latest-update line.
        assertEquals(listOf("Drawing No. 0004", "PENDING", "WA-0002 - Cabin Panel",
            "Design Drafting WA-0002 (Template from WA-0001)", "Lastest by Alex Sample : 2017-09-10 11:28 AM"), texts(row))
        row.performClick()
        val feed = next(ProjectListDetailActivity::class.java)
        // img_add opens a create dialog, whose handle is kept for the identity check that follows.
        feed.findViewById<View>(R.id.img_add).performClick()
        val create = ShadowDialog.getLatestDialog()
        assertTrue(create.isShowing)
        val items = list(feed.findViewById(R.id.recyclerViews))
        items.getChildAt(1).findViewById<View>(R.id.profile_image).performClick()
        // The profile picture opens a second dialog; !== proves it is a new one and not the create
        // dialog still showing.
        assertTrue(ShadowDialog.getLatestDialog() !== create && ShadowDialog.getLatestDialog().isShowing)
        items.getChildAt(1).performClick()
        val detail = next(ProjectDetailActivity::class.java)
        val topic = list(detail.findViewById(R.id.recyclerViews)).getChildAt(1).findViewById<TextView>(R.id.txttopic)
        assertEquals("Transmittal Document", topic.text.toString())
    }

    @Test
    fun requestPageInfoDialogOpensAndGoesBack() {
        val request = start(RequestActicity::class.java)
        request.findViewById<View>(R.id.info).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // btn_back inside the info dialog dismisses it.
        dialog.findViewById<View>(R.id.btn_back).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun sitePlanScreensThatCannotLoadClose() {
        login()
        StubServer.outage = "{\"error\":\"down\"}"
        val screens = listOf(start(SitePlanActivity::class.java), start(SitePlanDetailActivity::class.java, Intent().putExtra("projectId", "1")),
            start(SitePartActivity::class.java, Intent().putExtra("buttonId", "111").putExtra("siteProjID", "1").putExtra("siteCateID", "11")))
        // runCatching stops a timeout from ending the test, so that the assertion below can name,
        // by localClassName, each screen that stayed open.
        runCatching { waitUntil("closed") { screens.all { it.isFinishing } } }
        assertEquals(listOf<String>(), screens.filter { !it.isFinishing }.map { it.localClassName })
    }
}
