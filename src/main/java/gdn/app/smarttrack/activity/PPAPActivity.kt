/*
 * An Android screen that shows company branding, a toolbar, a navigation drawer and an options
 * menu. onCreate reads the logged-in user's details from the "userlogin" SharedPreferences and
 * loads the header logo from one of two stored image keys. The menu shows a notification badge
 * whose count is kept under "badgecount" in the same preferences. Each tap on the bell lowers that
 * count before opening the message screen. Other menu items open the search, NFC and QR scanner
 * screens.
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
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.santalu.emptyview.EmptyView
import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.GridCateAdapter
import gdn.app.smarttrack.adapter.SectionsPagerAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.fragment.QAList
import gdn.app.smarttrack.fragment.QRCode
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * The pref and layout_loading fields are lateinit, so pref is usable only after onCreate assigns
 * it; the menu callbacks rely on this.
 */
class PPAPActivity : BaseActivity() {
    //init Variable
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    private var user_id = 0
    private var DrawingID = 0
    private var company_id = 0
    private var api_token: String? = null
    private var companyIdConfig = 0
    //Image Loader
    private var loader: Imageloader? = null

    private var url_category: String? = null

    private var CompanyImage: String? = ""
    private var Name: String? = ""
    private var CompanyName: String? = ""

    private var navigationView: NavigationView? = null
    //init Toolbar
    private var toolbar: Toolbar? = null
    private var drawer: DrawerLayout? = null
    //RecyclerView
    private var recyclerView: RecyclerView? = null

    private var json_General: JSONObject? = null
    //Progress bar
    lateinit var layout_loading: EmptyView

    private var grid: GridLayoutManager? = null


    private var companyLists = ArrayList<CompanyList>()
    //Tab
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null

    private var mViewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ppap_activity)

        //init SharePreference
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        url_category = resources.getString(R.string.url_getcategory)

        // A stored companyIdConfig of 0 selects the "CompanyImage" logo; any other value selects
        // the "comImage" logo.
        companyIdConfig = pref.getInt("company_idConfig", 0)
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")
        loader = Imageloader(application)

        val icon = findViewById<ImageView>(R.id.icon)
        if (companyIdConfig == 0) {
            // loader is created just above, so the non-null assertion cannot fail here.
            loader!!.loadImage(CompanyImage, icon)
        } else {
            loader!!.loadImage(pref.getString("comImage", ""), icon)
        }


        //init view
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar!!.title = ""
        toolbar!!.setTitleTextColor(Color.WHITE)
        tabLayout = findViewById(R.id.tabs)

        navigationView = findViewById<View>(R.id.nav_view) as NavigationView
        drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout

        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView

        setSupportActionBar(toolbar)

        icon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@PPAPActivity, FindActivity::class.java)
                // NEW_TASK together with CLEAR_TASK clears the existing task, so FindActivity
                // becomes its only activity; finish() also ends this screen explicitly.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }
        })


        // These locals shadow the fields of the same name. The fields were already set above, and
        // onBackPressed reads the drawer field.
        val navigationView = findViewById<View>(R.id.nav_view) as NavigationView
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout

        // The "PPAP" string is passed to the shared drawer setup along with the toolbar, which
        // must already be set as the support action bar.
        NavUtils.setUpNavigationView(navigationView, this, drawer, toolbar!!, "PPAP")

    }

    private fun setRecyclerView(response: JSONArray) {

        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's items change.
        recyclerView!!.setHasFixedSize(true)

        // The adapter gets the whole JSONArray. Each call installs a new adapter and adds one more
        // divider decoration.
        val adapter = GridCateAdapter(this, response)
        // use a linear layout manager
        recyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        recyclerView!!.adapter = adapter

    }

    /**
     * Whether or not the drawer was open, the screen is finished afterwards, so one back press
     * both closes the drawer and leaves the screen.
     */
    override fun onBackPressed() {
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawers()
        }

        this@PPAPActivity.finish()
    }


    //Menu Items

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main2, menu)

        // A missing key reads as 0. Any positive count draws a red badge, and 0 or a negative
        // count draws a grey one.
        val count = pref.getInt("badgecount", 0)

        if (count > 0) {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti),
                    FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, count)
        } else {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti),
                    FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, count)
        }

        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        // The count is read fresh from preferences on every tap, not from the badge view.
        var count = pref.getInt("badgecount", 0)

        when (id) {
            R.id.action_noti -> {

                // The count drops by one per bell tap and stays at zero once reached. For example,
                // 3 becomes 2 and is stored; 1 becomes 0, is stored, and the badge is restyled
                // grey.
                if (count != 0) {
                    count -= 1;

                    // apply() writes asynchronously, so an immediate re-read may still see the old
                    // value only if it comes from another process.
                    pref.edit().putInt("badgecount", count).apply();

                    ActionItemBadge.update(item, count)

                    if (count == 0) {
                        ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell,
                                ActionItemBadge.BadgeStyles.GREY, count)
                    }

                }


                // The message screen opens whether or not the count changed.
                val intent = Intent(this@PPAPActivity, MessageActivity::class.java)
                startActivity(intent)

            }

            R.id.action_search -> {

                val intent = Intent(this@PPAPActivity, SearchPartListActivity::class.java)
                startActivity(intent)
            }
            R.id.action_nfc_read -> {
                val intent2 = Intent(this@PPAPActivity, NFCReadActivity::class.java)
                startActivity(intent2)
            }
            R.id.action_qrcode -> {
                val intent3 = Intent(this@PPAPActivity, SimpleScannerActivity::class.java)
                startActivity(intent3)
            }
        }

        // Every item, handled or not, falls through to the superclass result.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both fragments are built with fixed tag strings, but only the QA list is registered with the
     * pager adapter, under the tab title "Lists".
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val QAQC = QAList.newInstance("qalist")
        val qrCode = QRCode.newInstance("qrcode")



        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        mSectionsPagerAdapter?.addFragment(QAQC, "Lists")
        viewPager.adapter = mSectionsPagerAdapter


    }
}
