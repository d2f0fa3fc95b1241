/*
 * Fetches a list of parts from a server for the logged-in user's company and shows it in a
 * RecyclerView, which the user can then search. onCreate reads login details from the "userlogin"
 * preferences, shows a loading view and calls getPartinfo. getPartinfo posts the token, user id
 * and company id, then passes the JSON array to filterBySectionID when the launching intent gave a
 * SectionID, or straight to setRecyclerView otherwise. Submitting a query posts to a second URL
 * through getSearchPartList, which reuses the api_token, user_id and company_id fields that
 * getPartinfo stores, and rebuilds the list from the reply. The toolbar menu shows a notification
 * badge whose count is kept in the same preferences.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.SearchView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.navigation.NavigationView
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.santalu.emptyview.EmptyView

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.ProductionListAdapter
import gdn.app.smarttrack.adapter.SectionsPagerAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.fragment.Feed
import gdn.app.smarttrack.fragment.Productlist
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONException

class SearchActivity : BaseActivity() {

    private var toolbar: Toolbar? = null
    private var recyclerView: RecyclerView? = null
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    private var drawer: DrawerLayout? = null
    private var navigationView: NavigationView? = null
    private var loader: Imageloader? = null
    /**
     * Set from the "company_id" preference in getPartinfo, and sent as CompanyID only while
     * companyIdConfig is 0.
     */
    internal var company_id: Int = 0
    private var Name: String = ""
    private var CompanyImage: String = ""
    private var CompanyName: String = ""
    /**
     * Filled from the intent extra; an empty string means the fetched list is shown unfiltered.
     */
    private var SectionID: String = ""
    private var api_token: String? = null
    private var url_partlist: String? = null
    private var url_searchpartlist: String? = null
    /**
     * Read from "company_idConfig"; any nonzero value replaces company_id in both requests and
     * makes the icon load "comImage".
     */
    var companyIdConfig: Int = 0
    internal var bundle: Bundle? = null
    internal var text: String = ""
    private var productList: String? = null

    var companyLists: ArrayList<CompanyList> = ArrayList()
    internal var user_id: Int = 0
    lateinit var pref: SharedPreferences
    lateinit var editor:SharedPreferences.Editor
    lateinit var adapter: ProductionListAdapter
    lateinit var searchView: SearchView
    lateinit var layout_loading:EmptyView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_activity)
        url_partlist = resources.getString(R.string.url_partlist)
        url_searchpartlist = resources.getString(R.string.url_searchpartlist)
        searchView = findViewById(R.id.searchView)
        layout_loading = findViewById(R.id.layout_loading)

        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig= pref.getInt("company_idConfig",0)
        val intent = intent
        bundle = intent.extras
        loader = Imageloader(application)
        // The loading view stays up until getPartinfo succeeds and calls showContent; on a failed
        // request the activity finishes instead.
        layout_loading.showLoading()
        if (bundle != null) {
            // Missing extras default to "", so an absent SectionID falls through to the unfiltered
            // list.
            text = bundle!!.getString("text", "")
            productList = bundle!!.getString("productList", "")
            SectionID = bundle!!.getString("SectionID", "")

            // Both branches make the same call, so the "text" extra does not change which request
            // is sent.
            if (text == "category") {

                getPartinfo()
            } else {
                getPartinfo()
            }

        } else {
            getPartinfo()
        }


        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")

        val findIcon = findViewById<ImageView>(R.id.icon)
        if(companyIdConfig==0){
            loader!!.loadImage(CompanyImage, findIcon)
        }else{
            loader!!.loadImage(pref.getString("comImage",""), findIcon)
        }

        toolbar = findViewById(R.id.tb)

        toolbar!!.title = ""
        toolbar!!.setTitleTextColor(Color.WHITE)
        recyclerView = findViewById(R.id.container)

        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)

        setSupportActionBar(toolbar)

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)

        NavUtils.setUpNavigationView(navigationView,this, drawer, toolbar!!,"Search")

        findIcon.setOnClickListener {
            val intent1 = Intent(this@SearchActivity,FindActivity::class.java)
            // Clearing the task makes FindActivity the only activity left, and finish ends this
            // screen as well.
            intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent1)
            finish()
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {
                getSearchPartList(query)
                // Returning false leaves the SearchView free to run its own default submit
                // handling after the request starts.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })

    }

    /**
     * Only success is handled here, so a failed search leaves the current list and loading view as
     * they were.
     */
    private fun getSearchPartList(query: String) {
        val params = RequestParams()
        params.put("api_token", this.api_token)
        params.put("Text", query)
        params.put("UserID", this@SearchActivity.user_id)
        // With companyIdConfig 0 and a stored company_id of 7, CompanyID is 7; with
        // companyIdConfig 12, CompanyID is 12 whatever company_id holds.
        if(companyIdConfig==0) {
            params.put("CompanyID", this@SearchActivity.company_id)
        }else{
            params.put("CompanyID", companyIdConfig)
        }
        AsynchttpClient.post(url_searchpartlist, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONArray?) {
                super.onSuccess(statusCode, headers, response)
                // The "search" tag makes setRecyclerView skip adding a divider.
                setRecyclerView(response, "search")
            }
        })
    }

    private fun getPartinfo() {
        // Credentials are re-read from preferences on each call and kept in fields for later
        // searches.
        this@SearchActivity.api_token = pref.getString("api_token", "")
        this@SearchActivity.company_id = pref.getInt("company_id", 0)
        this@SearchActivity.user_id = pref.getInt("UserID", 0)

        val params = RequestParams()
        params.put("api_token", this@SearchActivity.api_token)
        params.put("UserID", this@SearchActivity.user_id)
        if(companyIdConfig==0) {
            params.put("CompanyID", this@SearchActivity.company_id)
        }else{
            params.put("CompanyID", companyIdConfig)
        }
        AsynchttpClient.post(url_partlist, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONArray?) {
                super.onSuccess(statusCode, headers, response)
                if (SectionID != "") {
                  filterBySectionID(SectionID,response!!)
                    layout_loading.showContent()
                } else {
                    setRecyclerView(response, "")
                    layout_loading.showContent()
                }


            }

            // The JSON error body is turned into a string and passed to the String overload, so
            // both failure paths show the same toast and close the screen.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                super.onFailure(statusCode, headers, responseString, throwable)
                Toast.makeText(this@SearchActivity, "Error : $throwable", Toast.LENGTH_SHORT).show()
                finish()
            }
        })
    }

    /**
     * Keeps only the objects whose "SectionID" string equals the requested one; for example, "3"
     * matches {"SectionID":"3"} but not {"SectionID":"03"}.
     */
    private fun filterBySectionID(SectionID: String, response: JSONArray) {
        val response1 = JSONArray()
        val m = response.length()

        // When m is 0 the range is empty, so the loop does nothing and the empty-result branch
        // runs.
        for (k in 0..m - 1) {
            try {
                if (SectionID == response.getJSONObject(k).getString("SectionID")) {
                    response1.put(response.getJSONObject(k))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        // An empty match closes the screen with a toast, so the list is never shown empty for a
        // section.
        if (response1.length() == 0) {
            Toast.makeText(this@SearchActivity, "No Data For this SectionID", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            setRecyclerView(response1, "")
        }
    }

    private fun setRecyclerView(response: JSONArray?, s: String) {
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = LinearLayoutManager(this@SearchActivity, LinearLayoutManager.VERTICAL, false)
        // A new adapter is built on every call, so each response replaces the whole previous list.
        adapter = ProductionListAdapter(this@SearchActivity, response)
        recyclerView!!.adapter = adapter
        if (s == "search") {
            adapter.notifyDataSetChanged()

        } else {
            // The divider is added only for lists that do not come from a search, which here means
            // the list from getPartinfo.
            recyclerView!!.addItemDecoration(DividerItemDecoration(this@SearchActivity, RecyclerView.VERTICAL))

        }
    }

    /**
     * Builds a two-page adapter: a Feed page, and a Productlist page created for the current
     * SectionID.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val f = Productlist.newInstance(SectionID)
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        mSectionsPagerAdapter!!.addFragment(Feed(), "Feed")
        mSectionsPagerAdapter!!.addFragment(f, "Product List")
        viewPager.adapter = mSectionsPagerAdapter
    }


    /**
     * Back first closes an open drawer; only when it is closed does it end the activity.
     */
    override fun onBackPressed() {
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawers()
        } else {
            finish()
        }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main2, menu)
        // The badge count comes from the "badgecount" preference; it shows red when positive and
        // grey at zero.
        var NotiID = pref.getInt("badgecount",0)
        if (NotiID > 0) {
            ActionItemBadge.update(this@SearchActivity, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, NotiID)
        } else {
            ActionItemBadge.update(this@SearchActivity, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, NotiID)
        }


        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.action_qrcode) {
            val i = Intent(this@SearchActivity, SimpleScannerActivity::class.java)
            startActivity(i)
        } else if (id == R.id.action_nfc_read) {
            val intent1 = Intent(this@SearchActivity, NFCReadActivity::class.java)
            startActivity(intent1)
        } else if (id == R.id.action_noti) {
            // With a count of 3, the stored value drops to 2, the badge is updated and
            // FindActivity starts; once the count reaches 0 the badge turns grey.
            var NotiID = pref.getInt("badgecount",0)

            if (NotiID != 0) {

                    NotiID = NotiID - 1
                    pref.edit().putInt("badgecount", NotiID).apply()

                    ActionItemBadge.update(item, NotiID)
                    val intent2 = Intent(this@SearchActivity, FindActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent2)
                if (NotiID == 0) {
                    ActionItemBadge.update(this@SearchActivity, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, NotiID)
                }
            }

            // MessageActivity is started whether or not the count was nonzero.
            val intent2 = Intent(this@SearchActivity, MessageActivity::class.java)
            startActivity(intent2)
        }

        // The base class still receives every item after the branches above, including the drawer
        // toggle.
        return super.onOptionsItemSelected(item)
    }
}
