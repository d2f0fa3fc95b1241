/*
 * Shows a list of site plans fetched from a server for the signed-in user's company. onCreate
 * reads saved login values from the "userlogin" preferences, loads a company icon, sets up the
 * toolbar and navigation drawer, then calls getSitePlanList. That method posts the credentials and
 * a company ID and, on a successful reply, hands the parsed list to setRecyclerView; a failure
 * shows a toast and closes the screen. The options menu shows a notification bell whose count
 * lives in the same preferences and drops by one on each tap. pref is assigned in onCreate, and
 * every other method reads it afterwards.
 */
package gdn.app.smarttrack.activity

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.santalu.emptyview.EmptyView

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.SitePlanAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.models.SitePlanList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * Screen that holds the site plan list, the navigation drawer and the action bar shortcuts to
 * other activities.
 */
class SitePlanActivity : BaseActivity() {
    private var toolbar: Toolbar? = null
    private var tabLayout: TabLayout? = null
    private var navigationView: NavigationView? = null
    private var drawer: DrawerLayout? = null
    private var recyclerView: RecyclerView? = null

    /**
     * user_id and company_id are only filled in getSitePlanList, from preferences, just before the
     * request is built.
     */
    private var user_id: Int = 0
    private var company_id: Int = 0

    private var api_token: String? = null
    private var CompanyImage: String? = ""
    private var Name: String? = ""
    private var CompanyName: String? = ""


    private var loader: Imageloader? = null
    private var url_getSitePlanList: String? = null


    private var exit = false
    private var grid: GridLayoutManager? = null


    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    /**
     * A nonzero companyIdConfig overrides the login company: it picks both the icon preference and
     * the CompanyID sent to the server.
     */
    var companyIdConfig: Int = 0
    var companyLists: ArrayList<CompanyList> = ArrayList()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_siteplan)

        // pref must be set here first, because getSitePlanList and both menu callbacks read from
        // it.
        pref = getSharedPreferences("userlogin", MODE_PRIVATE)
        url_getSitePlanList = "GetSitePlanLists"
        companyIdConfig = pref!!.getInt("company_idConfig", 0)
        CompanyName = pref!!.getString("CompanyName", "")
        CompanyImage = pref!!.getString("CompanyImage", "")
        Name = pref!!.getString("Name", "")


        // The loader is built on the application context rather than on this activity.
        loader = Imageloader(this.application)


        //Icon
        val icon = findViewById(R.id.icon) as ImageView
        // With companyIdConfig 0 the logo comes from "CompanyImage"; with any other value it comes
        // from "comImage".
        if (companyIdConfig == 0) {
            loader!!.loadImage(CompanyImage, icon)
        } else {
            loader!!.loadImage(pref!!.getString("comImage", ""), icon)
        }

        //Toolbar
        toolbar = findViewById(R.id.toolbar) as Toolbar?
        toolbar!!.title = ""
        toolbar!!.setTitleTextColor(Color.WHITE)
        tabLayout = findViewById(R.id.tabs) as TabLayout?
        navigationView = findViewById<NavigationView>(R.id.nav_view)
        drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        setSupportActionBar(toolbar)


        //nav bar
        val navigationView = findViewById(R.id.nav_view) as NavigationView
        val drawerLayout = findViewById(R.id.drawer_layout) as DrawerLayout
        // The drawer menu is wired with this activity, its drawer, the toolbar and the tag
        // "SitePlan".
        NavUtils.setUpNavigationView(navigationView, this, drawerLayout, toolbar!!, "SitePlan")


        // The request starts only after the views exist, since its callbacks touch the loading
        // view and the recycler.
        getSitePlanList()
        icon.setOnClickListener {
            val intent = Intent(this, FindActivity::class.java)
            // NEW_TASK together with CLEAR_TASK empties the back stack, so FindActivity becomes
            // the only screen and back cannot return here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    private fun getSitePlanList() {
        // The loading state stays visible until setRecyclerView switches it to content; the
        // failure paths close the screen instead.
        val mLoadingView = findViewById(R.id.layout_loading) as EmptyView

        mLoadingView
            .showLoading();
        // Defaults are an empty token and ID 0 when nothing was saved at login.
        api_token = pref!!.getString("api_token", "")
        user_id = pref!!.getInt("UserID", 0)
        company_id = pref!!.getInt("company_id", 0)


        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)
        // Example: company_id 3 and companyIdConfig 7 send CompanyID 7; with companyIdConfig 0 the
        // same user sends 3.
        if (companyIdConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", companyIdConfig)
        }
        params.put("SiteProjID", "")
        params.put("SiteCateID", "")
        params.put("SitePartID", "")

        // Callbacks arrive after the request completes; the screen shows the loading view until
        // then.
        AsynchttpClient.post(url_getSitePlanList, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                val listType = object : TypeToken<ArrayList<SitePlanList>>() {}.type
                // The JSON body is expected to hold the list under the key "SitePlanLists". Gson
                // maps that array into SitePlanList items; a reply without it closes the screen.
                try {
                    val siteplanlists: ArrayList<SitePlanList> = Gson().fromJson(response?.getJSONArray("SitePlanLists").toString(), listType)
                    setRecyclerView(siteplanlists)
                } catch (e: JSONException) {
                    // Any reply that lacks the "SitePlanLists" array ends here, so the user sees a
                    // toast and returns to the previous screen.
                    Toast.makeText(this@SitePlanActivity, "No data Found", Toast.LENGTH_SHORT).show()
                    finish()
                }

            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                super.onFailure(statusCode, headers, responseString, throwable)
                Toast.makeText(this@SitePlanActivity, "Error : $throwable", Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                // A failure with a JSON body is turned into its text and sent to the string
                // overload, so both failure kinds show the same toast and close the screen.
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }
        })
    }

    private fun setRecyclerView(siteplanlists: ArrayList<SitePlanList>) {
        val mLoadingView = findViewById(R.id.layout_loading) as EmptyView

        mLoadingView
            .showContent();
        // Fixed size lets the list skip re-measuring its own bounds when items change.
        recyclerView!!.setHasFixedSize(true)
        val adapter = SitePlanAdapter(this@SitePlanActivity, siteplanlists)
        val sitePlanManager =
            LinearLayoutManager(this@SitePlanActivity, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.layoutManager = sitePlanManager
        // Each call adds another divider. setRecyclerView runs once per request, and onCreate
        // makes only one request.
        recyclerView!!.addItemDecoration(
            DividerItemDecoration(
                this@SitePlanActivity,
                DividerItemDecoration.VERTICAL
            )
        )
        recyclerView!!.adapter = adapter
    }

    override fun onBackPressed() {
        // An open drawer is closed, but the screen still finishes in the same call either way.
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawers()
        }

        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main2, menu)

        //action bar กระดิ่งนับ noti
        val notificationBadgeCount = pref!!.getInt("badgecount", 0)
        // Example: a saved count of 3 shows a red bell with 3; a count of 0 shows a grey bell.
        if (notificationBadgeCount > 0) {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,
                ActionItemBadge.BadgeStyles.RED,
                notificationBadgeCount
            )
        } else {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,
                ActionItemBadge.BadgeStyles.GREY,
                notificationBadgeCount
            )
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId


        //แยกเอา action bar item มาแสดง
        var notificationBadgeCount = pref!!.getInt("badgecount", 0)

        // Each menu choice opens its own activity. This screen stays on the back stack under it.
        when (id) {
            R.id.action_nfc_read -> {
                val intent = Intent(this, NFCReadActivity::class.java)
                startActivity(intent)
            }
            R.id.action_noti -> {
                // Each tap lowers the saved count by one and stores it with apply. Example: a
                // count of 1 becomes 0, and the bell then turns grey.
                if (notificationBadgeCount != 0) {
                    notificationBadgeCount--
                    pref!!.edit().putInt("badgecount", notificationBadgeCount).apply()
                    ActionItemBadge.update(item, notificationBadgeCount)
                    if (notificationBadgeCount == 0) {
                        ActionItemBadge.update(
                            this,
                            item,
                            FontAwesome.Icon.faw_bell,
                            ActionItemBadge.BadgeStyles.GREY,
                            notificationBadgeCount
                        )
                    }
                }
                // The message screen opens whether or not the count was lowered.
                val intent = Intent(this, MessageActivity::class.java)
                startActivity(intent)
            }
            R.id.action_qrcode -> {
                val intent = Intent(this, SimpleScannerActivity::class.java)
                startActivity(intent)
            }
            R.id.action_search -> {
                val intent = Intent(this, SearchPartListActivity::class.java)
                startActivity(intent)
            }
        }

        // The parent's result is returned even for handled items, so the menu click is not marked
        // consumed here.
        return super.onOptionsItemSelected(item)
    }



}
