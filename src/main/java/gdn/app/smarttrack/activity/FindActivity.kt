/*
 * Shows a two-tab screen, "Find" and "Task", in a ViewPager, along with a navigation drawer, the
 * company logo and a notification badge in the toolbar menu. onCreate reads the login values from
 * the "userlogin" preferences, loads the logo, and then wires up the toolbar, tabs, pager and
 * drawer. The menu reads "badgecount" from the same preferences. Tapping the bell lowers that
 * count, saves it, rebuilds the pager and opens MessageActivity. getCompanyList posts the stored
 * token and ids to "GetCompanyLists" and puts the parsed result into companyLists.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.SectionsPagerAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.fragment.Findlist
import gdn.app.smarttrack.fragment.Task
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import java.util.ArrayList

import org.json.JSONArray

class FindActivity : BaseActivity() {
    private val device_token = ""
    private val device_os = "android"
    /**
     * When this is 0 the logo comes from the "CompanyImage" key; any other value switches it to
     * the "comImage" key.
     */
    private var companyIdConfig: Int = 0
    /**
     * getCompanyList replaces this whole list on a successful response.
     */
    private var companyLists = ArrayList<CompanyList>()
    private var api_token: String = ""
    private var company_id: Int = 0

    private var Name: String? = ""
    private var CompanyName: String? = ""
    private var CompanyImage: String? = ""
    private lateinit var loader: Imageloader
    private lateinit var url_updateToken: String
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    lateinit var pref: SharedPreferences
    lateinit var mViewPager: ViewPager
    lateinit var toolbar: Toolbar
    lateinit var drawer: DrawerLayout
    lateinit var navigationView: NavigationView
    lateinit var icon: ImageView
    lateinit var editor: SharedPreferences.Editor

    /**
     * The first back press sets this flag, and a delayed task clears it two seconds later.
     */
    private var exit = false
    private lateinit var tabLayout: TabLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.find_activity)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        url_updateToken = resources.getString(R.string.UpdateToken)

        // Keys that are missing fall back to 0 or "", so a first launch with no stored login still
        // builds the screen.
        companyIdConfig = pref.getInt("company_idConfig", 0)
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        company_id = pref.getInt("company_id", 0)
        Name = pref.getString("Name", "")
        println("DDDDDDDDDDDDDDDDDDDD $companyIdConfig")
        loader = Imageloader(application)
        icon = findViewById(R.id.icon)
        if (companyIdConfig == 0) {
            loader.loadImage(CompanyImage, icon)
        } else {
            loader.loadImage(pref.getString("comImage", ""), icon)
        }
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        toolbar.setTitleTextColor(Color.WHITE)

        tabLayout = findViewById(R.id.tabs)
        mViewPager = findViewById(R.id.container)
        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)
        setSupportActionBar(toolbar)
        // The tabs take their titles, "Find" and "Task", from the adapter that setupViewPager
        // attaches on the next line.
        tabLayout.setupWithViewPager(mViewPager)
        setupViewPager(mViewPager)

        NavUtils.setUpNavigationView(
            navigationView = navigationView,
            ctx = this,
            drawer = drawer,
            toolbar = toolbar,
            page = "Find"
        )
    }

    private fun getCompanyList() {
        // The "" default only covers a missing key, while the !! throws if the stored value itself
        // is null.
        api_token = pref.getString("api_token", "")!!
        val userID = pref.getInt("UserID", 0)
        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", userID)
        // company_id is filled in onCreate, so this request has to run after onCreate.
        params.put("CompanyID", company_id)
        AsynchttpClient.post("GetCompanyLists", params, object : JsonHttpResponseHandler() {
            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header?>?,
                response: JSONArray?
            ) {
                super.onSuccess(statusCode, headers, response)
                // The TypeToken keeps the generic type, so Gson builds CompanyList objects rather
                // than a list of plain maps.
                val listType = object : TypeToken<ArrayList<CompanyList>>() {}.type
                // A null body throws here through the !!.
                companyLists = Gson().fromJson(response!!.toString(), listType)
                Log.d("Tag", "data : $companyLists")
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header?>?,
                responseString: String?,
                throwable: Throwable
            ) {
                // The failure path only calls the superclass, so companyLists keeps whatever it
                // held before.
                super.onFailure(statusCode, headers, responseString, throwable)
            }
        })
    }

    /**
     * Each call builds a fresh adapter, so the pages are created again every time this runs.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        // Both branches add the same Findlist page, so the pager has exactly two pages whatever
        // company_id is.
        if (company_id == 1) {
            mSectionsPagerAdapter!!.addFragment(Findlist(), "Find")
        } else {
            mSectionsPagerAdapter!!.addFragment(Findlist(), "Find")
        }
        // The second page leads to the tasks and time sheets; it picks its mode from the stored Type.
        mSectionsPagerAdapter!!.addFragment(Task.newInstance(), "Task")
        // Setting the adapter replaces the old one, which matters because this method is called
        // again from the notification menu item.
        viewPager.adapter = mSectionsPagerAdapter
    }

    override fun onBackPressed() {
        // Closing the drawer does not return, so the same press also goes on to the exit logic
        // below.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
        }
        // A second press inside the two-second window ends the whole process rather than just this
        // activity.
        if (exit) {
            System.exit(0)
            finish()
        } else {
            Snackbar.make(mViewPager, "Press Back again to Exit.", Snackbar.LENGTH_SHORT).show()
            exit = true
            // The delay is 2 * 1000 = 2000 ms. The Handler is bound to the main looper because
            // back presses arrive on the UI thread.
            Handler().postDelayed(Runnable { exit = false }, (2 * 1000).toLong())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        // The badge shows red while the count is above 0 and grey at 0.
        val badgeCount: Int = pref.getInt("badgecount", 0)
        if (badgeCount > 0) {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,  //Drawable or Drawable Res or faw Icon ...
                ActionItemBadge.BadgeStyles.RED,  //Pre-defined styles or your custom style
                badgeCount
            )
        } else {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,  //Drawable or Drawable Res or faw Icon ...
                ActionItemBadge.BadgeStyles.GREY,  //Pre-defined styles or your custom style
                badgeCount
            )
        }
        // Returning true makes the menu display.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The count is read fresh from preferences on every tap, so changes stored elsewhere are
        // seen here.
        var badgeCount: Int = pref.getInt("badgecount", 0)
        when (id) {
            R.id.action_qrcode -> startActivity(
                Intent(
                    this@FindActivity,
                    SimpleScannerActivity::class.java
                )
            )

            R.id.action_nfc_read -> startActivity(
                Intent(
                    this@FindActivity,
                    NFCReadActivity::class.java
                )
            )
            R.id.action_noti -> {
                // The count only drops while it is non-zero, so it never goes negative. For
                // example, 3 becomes 2, which is saved and shown, and 1 becomes 0, which also
                // switches the badge to grey.
                if (badgeCount != 0) {
                    badgeCount--
                    pref.edit().putInt("badgecount", badgeCount).apply()
                    ActionItemBadge.update(item, badgeCount)
                    // The pager is rebuilt so that its pages pick up the changed state.
                    setupViewPager(mViewPager)
                    if (badgeCount == 0) {
                        ActionItemBadge.update(
                            this,
                            item,
                            FontAwesome.Icon.faw_bell,  //Drawable or Drawable Res or faw Icon ...
                            ActionItemBadge.BadgeStyles.GREY,  //Pre-defined styles or your custom style
                            badgeCount
                        )
                    }
                }
                // MessageActivity opens on every bell tap, whatever the count was.
                startActivity(Intent(this@FindActivity, MessageActivity::class.java))
            }

            R.id.action_search -> startActivity(
                Intent(
                    this@FindActivity,
                    SearchPartListActivity::class.java
                )
            )
        }
        // Every item, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item)
    }
}
