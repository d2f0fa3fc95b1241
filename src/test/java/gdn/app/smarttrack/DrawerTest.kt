/*
 * Checks the navigation drawer: the header's texts, the screen each menu item starts, how the home
 * and product items behave on different screens, and the company chooser behind the header logo.
 * started reads and consumes the next started intent, so each check sees only what the preceding
 * action started. chooser keeps reopening the dialog until its list has been filled, and choose
 * catches the home screen that is created again once a company is picked. The chosen company's id
 * is then read back from the userlogin preferences.
 */
package gdn.app.smarttrack

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import gdn.app.smarttrack.activity.CategoryActivity
import gdn.app.smarttrack.activity.DrawingRegisterActivity
import gdn.app.smarttrack.activity.FindActivity
import gdn.app.smarttrack.activity.IBomListActivity
import gdn.app.smarttrack.activity.MessageActivity
import gdn.app.smarttrack.activity.NFCReadActivity
import gdn.app.smarttrack.activity.ProductActivity
import gdn.app.smarttrack.activity.SettingActivity
import gdn.app.smarttrack.activity.SitePlanActivity
import gdn.app.smarttrack.activity.SparePartActivity
import gdn.app.smarttrack.activity.TransmittalDocumentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class DrawerTest : AppTest() {
    /**
     * The preferences file in which company_idConfig is checked after a choice.
     */
    private val prefs get() = app.getSharedPreferences("userlogin", Context.MODE_PRIVATE)
    private fun menu(a: Activity) = a.findViewById<NavigationView>(R.id.nav_view).menu
    /**
     * Consumes the intent, so it returns null when nothing was started since the last call.
     */
    private fun started(): Intent? = shadowOf(app as Application).nextStartedActivity

    /** Taps the header logo until the chooser lists the fetched companies. */
    private fun chooser(a: Activity): AlertDialog {
        var dialog: AlertDialog? = null
        // Each pass dismisses the last dialog and taps the logo again, because the list is filled
        // from a server reply that may arrive after a dialog was built.
        waitUntil("company list") {
            dialog?.dismiss()
            a.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(R.id.img_company).performClick()
            dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog!!.listView.adapter.count > 0
        }
        return dialog!!
    }

    /** Taps the company named [name] in the chooser and returns the home screen made again for it. */
    private fun choose(home: FindActivity, name: String): FindActivity {
        // Registered before the tap, so onActivityCreated records each activity created
        // afterwards.
        var again: Activity? = null
        (app as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) { again = a }
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
        val list = chooser(home).listView
        // first() throws if no entry equals name.
        val at = (0 until list.adapter.count).first { list.adapter.getItem(it) == name }
        // getView builds a row view for performItemClick.
        list.performItemClick(list.adapter.getView(at, null, list), at, at.toLong())
        // Choosing must create a FindActivity other than the old home.
        waitUntil("home again") { again is FindActivity && again !== home }
        return again as FindActivity
    }

    private fun shows(home: FindActivity, part: String) {
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        // A missing adapter counts as zero rows.
        waitUntil("products of the chosen company") { list.adapter?.itemCount ?: 0 > 0 }
        assertTrue(texts(list).contains(part))
    }

    @Test
    fun headerShowsCompanyAndItemsOpenTheirScreens() {
        val home = login()
        val header = home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("Nordic Pumps", header.findViewById<TextView>(R.id.company_name).text.toString())
        assertEquals("Anna Berg", header.findViewById<TextView>(R.id.name).text.toString())
        // Each item must start its own screen; started() consumes each intent before the next
        // item.
        for ((id, cls) in listOf(R.id.nav_nfc_read to NFCReadActivity::class.java, R.id.nav_category to CategoryActivity::class.java,
                R.id.nav_ibom to IBomListActivity::class.java, R.id.nav_drawing to DrawingRegisterActivity::class.java,
                R.id.nav_siteplan to SitePlanActivity::class.java, R.id.nav_msg to MessageActivity::class.java,
                R.id.nav_product to ProductActivity::class.java, R.id.nav_settings to SettingActivity::class.java,
                R.id.nav_transmit to TransmittalDocumentActivity::class.java)) {
            menu(home).performIdentifierAction(id, 0)
            assertEquals(cls.name, started()?.component?.className)
        }
        // The home item on the home screen starts nothing and keeps it open.
        menu(home).performIdentifierAction(R.id.nav_home, 0)
        assertNull(started())
        assertFalse(home.isFinishing)
    }

    @Test
    fun pageCasesCloseOrFinish() {
        login()
        val products = start(ProductActivity::class.java)
        // The product item on the product screen starts nothing and keeps it open.
        menu(products).performIdentifierAction(R.id.nav_product, 0)
        assertNull(started())
        assertFalse(products.isFinishing)
        menu(products).performIdentifierAction(R.id.nav_home, 0)
        val home = started()!!
        assertEquals(FindActivity::class.java.name, home.component!!.className)
        // Masks the flags, so only clear-task and new-task must both be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, home.flags and (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        assertTrue(products.isFinishing)
        val spare = start(SparePartActivity::class.java)
        // On the spare-part screen the product item finishes it without starting anything.
        menu(spare).performIdentifierAction(R.id.nav_product, 0)
        assertNull(started())
        assertTrue(spare.isFinishing)
    }

    @Test
    fun companyOneChoosesAnyCompanyAndHomeReloadsForIt() {
        val home = login("admin@smarttrack.test", "admin1")
        // This login's chooser lists 6 companies.
        assertEquals(6, chooser(home).listView.adapter.count)
        shows(choose(home, "Delta Conveyors"), "BC-500")
        // The choice must be stored as company_idConfig.
        assertEquals(1088, prefs.getInt("company_idConfig", 0))
    }

    @Test
    fun pairChooserStoresTheTappedCompany() {
        val home = login("dara@smarttrack.test", "secret4")
        // This login's chooser lists only 2 companies.
        assertEquals(2, chooser(home).listView.adapter.count)
        shows(choose(home, "Delta Conveyors Asia"), "BT-500")
        assertEquals(1089, prefs.getInt("company_idConfig", 0))
    }
}
