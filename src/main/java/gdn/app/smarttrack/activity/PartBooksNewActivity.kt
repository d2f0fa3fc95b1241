/*
 * Shows the parts-book screen for one drawing: a navigation drawer, a toolbar with the company
 * logo and a notification bell, and two tabs (model and drawing) built for the DrawingID passed in
 * the launching intent. onCreate first runs a page permission check. It then reads the session
 * values from the "userlogin" preferences, picks which logo to show, and wires the toolbar, tab
 * strip and drawer. The tabs are built only when the intent carries extras. The bell badge mirrors
 * the "badgecount" preference: onCreateOptionsMenu draws it, and each tap on the bell lowers and
 * saves the count before opening messages.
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
import com.google.android.material.tabs.TabLayout
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.SectionsPagerAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.fragment.Drawing
import gdn.app.smarttrack.fragment.Model
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.CheckPermissionService
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

class PartBooksNewActivity : BaseActivity() {


    private lateinit var mViewPager: ViewPager
    private lateinit var toolbar: Toolbar
    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    private var api_token: String =""
    private var company_id: Int = 0
    /**
     * The drawing to show; it stays 0 when the intent has no DrawingID extra, and it is passed to
     * both tab fragments.
     */
    private var DrawingID: Int =0
    private lateinit var tabLayout: TabLayout
    private val device_os = "android"
    private val device_token =""
    private var CompanyName: String =""
    private var CompanyImage: String =""
    private var Name: String =""
    private var exit: Boolean= false
    private lateinit var loader: Imageloader
    private lateinit var navigationView: NavigationView
    private var companyLists : ArrayList<CompanyList> = arrayListOf()
    private lateinit var drawer: DrawerLayout
    private var bundle: Bundle? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.newpartbooks_activity)

        val permission = CheckPermissionService()
        // Called first in onCreate, ahead of the preference reads and all view setup.
        permission.checkPermissionPage(this,"Mobile PartsBook Page",this)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        val company_configid = pref.getInt("company_idConfig",0)
        company_id = pref.getInt("company_id", 0)
        api_token = pref.getString("api_token", "")!!
        CompanyName = pref.getString("CompanyName", "")!!
        CompanyImage = pref.getString("CompanyImage", "")!!
        Name = pref.getString("Name", "")!!




        loader = Imageloader(this.application)

        val img = findViewById<View>(R.id.icon) as ImageView

        // A zero company_idConfig takes the logo from CompanyImage; any other value switches to
        // the "comImage" key. For example, company_idConfig 5 loads the path stored under
        // "comImage".
        if (company_configid == 0) {
            loader.loadImage(CompanyImage, img)

        } else {
            loader.loadImage(pref.getString("comImage", ""), img)
        }



        toolbar = findViewById<View>(R.id.toolbar2) as Toolbar
        toolbar.title = ""

        toolbar.setTitleTextColor(Color.WHITE)
        //Initializing the tablayout
        tabLayout = findViewById<View>(R.id.tabs) as TabLayout

        //Initializing the ViewPager
        mViewPager = findViewById(R.id.container)

        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)

        // With the toolbar as the action bar, the options menu built in onCreateOptionsMenu
        // appears in it.
        setSupportActionBar(toolbar)


        tabLayout.setupWithViewPager(mViewPager)


        val extras = intent.extras
        bundle = extras
        // Without extras no adapter is attached: the pager stays empty, the tab strip shows no
        // tabs, and mSectionsPagerAdapter stays unassigned, so nothing may read it in that case.
        // With extras but no DrawingID key, DrawingID is 0 and the tabs are still built.
        if (bundle != null){
            DrawingID = extras!!.getInt("DrawingID",0)
            setupViewPager(mViewPager)
        }

        // These locals shadow the fields of the same name but look up the same views.
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)

        NavUtils.setUpNavigationView(navigationView, this, drawer, toolbar, "PartBooksNew")

        img.setOnClickListener {
            val intent = Intent(this,FindActivity::class.java)
            intent.flags= Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

    }

    private fun setupViewPager(viewPager: ViewPager) {
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        // Both fragments get the same DrawingID through newInstance. Tab order is model first,
        // drawing second, and the titles come from string resources.
        val Model = Model.newInstance(DrawingID)
        val Drawing = Drawing.newInstance(DrawingID)

        mSectionsPagerAdapter.addFragment(Model,getString(R.string.file_model))
        mSectionsPagerAdapter.addFragment(Drawing,getString(R.string.drawing_tab))
        viewPager.adapter = mSectionsPagerAdapter



    }

    override fun onBackPressed() {
        // An open drawer is closed, yet the screen still finishes on the same press. super is not
        // called, so finish() alone ends the activity.
        if(drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawers()
        }
        finish()


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        val activity = this
        val badgecount = pref.getInt("badgecount",0)
        // The badge colour follows the stored count: 3 gives a red badge showing 3, and 0 gives a
        // grey one.
        if (badgecount > 0){
            ActionItemBadge.update(activity, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, badgecount)

        }else{
            ActionItemBadge.update(activity, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgecount)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        var badgecount = pref.getInt("badgecount",0)

        when (id) {
            R.id.action_search -> {
                val intent = Intent(this, SearchPartListActivity::class.java)
                startActivity(intent)
            }
            R.id.action_noti -> {

                // Each tap lowers the stored count by one and saves it with apply(), which writes
                // in the background. For example, 1 becomes 0 and the badge is redrawn grey. A
                // later tap leaves 0 untouched, so the count never goes negative. MessageActivity
                // opens in every case.
                if (badgecount != 0){
                    badgecount =  badgecount-1
                    pref.edit().putInt("badgecount",badgecount).apply()
                    ActionItemBadge.update(item,badgecount)
                    if (badgecount == 0){
                        ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgecount)
                    }
                }

                val intent = Intent(this, MessageActivity::class.java)
                startActivity(intent)
            }
            R.id.action_qrcode -> {

                val intent = Intent(this, SimpleScannerActivity::class.java)
                startActivity(intent)
            }
            R.id.action_nfc_read -> {

                val intent = Intent(this, NFCReadActivity::class.java)
                startActivity(intent)
            }

        }
        // Returns the superclass answer for every item, whether it was handled above or not.
        return super.onOptionsItemSelected(item)
    }



}
