/*
 * Hosts the transmittal document list as a single page in a ViewPager, framed by a navigation
 * drawer and a toolbar with a notification bell. onCreate first runs a page permission check, then
 * reads the login preferences, picks the logo URL, builds the toolbar, fills the pager and hands
 * the drawer and toolbar to NavUtils under the "TransmittalDocument" label. The "badgecount"
 * preference links the two menu callbacks: onCreateOptionsMenu paints the bell from it, and each
 * bell tap lowers it by one before opening messages. Back closes an open drawer before it ends the
 * activity.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.SectionsPagerAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.util.CheckPermissionService
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

class TransmittalDocumentActivity : BaseActivity() {

    /**
     * Copied from the "userlogin" preferences in onCreate; missing keys leave empty strings or 0.
     */
    private var api_token: String? = ""
    private var company_id = 0
    private var CompanyName: String? = ""
    private var CompanyImage: String? = ""
    private var Name: String? = ""
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    private var bundle: Bundle? = null
    private var DrawingID: Int = 0
    /**
     * Assigned only in setupViewPager, which onCreate calls before anything can reach it.
     */
    lateinit var mSectionsPagerAdapter: SectionsPagerAdapter
    private var loader: Imageloader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.transmittal_document_activity)
        val cs = CheckPermissionService()
        // The check runs before any preference is read or any view is wired, with this activity
        // passed both as the context and as the last argument.
        cs.checkPermissionPage(this, "Mobile PartsBook Page", this)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        // Read into a local because it only chooses the logo source below.
        val companyIdConfig = pref.getInt("company_idConfig", 0)
        company_id = pref.getInt("company_id", 0)
        api_token = pref.getString("api_token", "")
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")


        loader = Imageloader(application)
        val gdnicon = findViewById<View>(R.id.icon) as ImageView
        // With company_idConfig 0 the CompanyImage URL loads; with 5 the comImage URL loads, and
        // an empty string is passed if that key is missing.
        if (companyIdConfig==0){
            loader!!.loadImage(CompanyImage, gdnicon)
        }else{
            loader!!.loadImage(pref.getString("comImage", ""), gdnicon)
        }


        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        toolbar.setTitleTextColor(Color.WHITE)

        // The toolbar is titled and coloured before it becomes the action bar and before NavUtils
        // receives it with the drawer.
        setSupportActionBar(toolbar)

        var mViewPager = findViewById<ViewPager>(R.id.container)
        setupViewPager(mViewPager)

        var navigationView = findViewById<NavigationView>(R.id.nav_view)
        var drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        NavUtils.setUpNavigationView(navigationView, this@TransmittalDocumentActivity, drawer, toolbar,"TransmittalDocument")

        gdnicon.setOnClickListener {
            val intent = Intent(this@TransmittalDocumentActivity, FindActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    /**
     * A fresh adapter on the activity's fragment manager gets one fragment, so the pager holds
     * exactly one page.
     */
    private fun setupViewPager(viewPager: ViewPager){
       mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        // The fully qualified name is needed because the simple name TransmittalDoc also matches
        // the activity class in this package.
        var TransmittalDoc = gdn.app.smarttrack.fragment.transmittaldoc.TransmittalDoc.newInstance()
       mSectionsPagerAdapter.addFragment(TransmittalDoc)
       viewPager.adapter = mSectionsPagerAdapter
   }

   /**
    * An open START drawer only closes; a second back press then finishes the activity, and super
    * is never called.
    */
   override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        } else {
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        // The bell colour follows the stored count: above 0 it is red with the number, otherwise
        // grey.
        val badgeCount = pref.getInt("badgecount", 0)
        if (badgeCount > 0) {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, badgeCount)
        } else {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgeCount)
        }
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        var badgeCount = pref.getInt("badgecount", 0)
        when (id) {
            R.id.action_noti -> {
                // A tap when the count is 3 stores 2 and updates the number; a tap at 1 stores 0
                // and repaints the bell grey. At 0 nothing changes, and messages open in every
                // case.
                if (badgeCount != 0) {
                    badgeCount -= 1
                    // apply() writes to disk in the background, but the shared preferences object
                    // returns the new value at once, so later reads from any screen see the
                    // lowered count.
                    pref.edit().putInt("badgecount", badgeCount).apply()
                    ActionItemBadge.update(item, badgeCount)
                    if (badgeCount == 0){
                        ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgeCount)
                    }
                }
                startActivity(Intent(this, MessageActivity::class.java))

            }
            R.id.action_search -> startActivity(Intent(this, SearchPartListActivity::class.java))
            R.id.action_qrcode -> startActivity(Intent(this, SimpleScannerActivity::class.java))
            R.id.action_nfc_read -> startActivity(Intent(this, NFCReadActivity::class.java))
        }
        // Super is called for every item, handled or not.
        return super.onOptionsItemSelected(item)
    }
}
