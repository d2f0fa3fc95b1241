/*
 * Shows a list of parts fetched from the server and lets the user narrow it by part number or by
 * description. onCreate reads the intent extras and the "userlogin" preferences, shows the loading
 * view and calls getPartinfo. That method posts the stored credentials and company id, and parses
 * the JSON array into PartList objects with Gson. The result is filtered by SectionID when one was
 * passed, then handed to setRecyclerView, which swaps in a new adapter and replays any preset
 * query from the extras. Adapter callbacks open the follow dialog or NFCWriteActivity, and a
 * failed request shows a toast and closes the activity.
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
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.santalu.emptyview.EmptyView

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.SearchPartListAdapter
import gdn.app.smarttrack.adapter.SectionsPagerAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.dialog.FollowingProductDialog
import gdn.app.smarttrack.fragment.Productlist
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.models.PartList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * The adapter starts empty and is replaced in setRecyclerView once the part list request
 * succeeds, so the search listeners filter nothing until data has loaded.
 */
class SearchPartListActivity : BaseActivity(), SearchPartListAdapter.OnFollowProductClickListener,
    SearchPartListAdapter.OnNFCWriteClickListener {
    private var CompanyImage: String? = ""
    private var CompanyName: String? = ""
    private var Name: String? = ""
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    private var toolbar: Toolbar? = null
    internal var text: String = ""
    internal var bundle: Bundle? = null
    lateinit var pref: SharedPreferences
    internal var company_id: Int = 0
    internal var user_id: Int = 0
    private var api_token: String? = null
    private lateinit var url_partlist: String
    private var loader: Imageloader? = null
    /**
     * Stays 0 unless preferences hold "company_idConfig"; any other value replaces the login
     * company id both in the request and in the choice of logo.
     */
    var companyIdConfig = 0
    var companyLists: ArrayList<CompanyList> = ArrayList()
    var adapter = SearchPartListAdapter(this, ArrayList())
    private var recyclerView: RecyclerView? = null
    private var productList: String? = null
    private lateinit var url_searchpartlist: String
    lateinit var searchViewPart: SearchView
    lateinit var searchViewDesc: SearchView
    /**
     * Preset search text from the intent extras, applied in setRecyclerView once the list exists;
     * partNumber takes priority over desc.
     */
    private var partNumber: String? = null
    private var desc: String? = null
    private var navigationView: NavigationView? = null
    private var drawer: DrawerLayout? = null
    /**
     * An empty string means no section filter, so getPartinfo shows the whole response.
     */
    private var SectionID: String = ""
    lateinit var layout_loading: EmptyView
    lateinit var editor: SharedPreferences.Editor


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_partlist_activity)

        url_partlist = resources.getString(R.string.url_partlist)
        url_searchpartlist = resources.getString(R.string.url_searchpartlist)
        searchViewPart = findViewById(R.id.searchViewPart)
        searchViewDesc = findViewById(R.id.searchViewDesc)
        layout_loading = findViewById(R.id.layout_loading)
        pref = this.getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig = pref.getInt("company_idConfig", 0)
        bundle = this.intent.extras
        loader = Imageloader(this.application)
        // The loading view stays up until a successful, non-null response reaches showContent; a
        // null body leaves it showing.
        layout_loading.showLoading()
        if (bundle != null) {
            text = bundle!!.getString("text", "")
            productList = bundle!!.getString("productList", "")
            SectionID = bundle!!.getString("SectionID", "")
            partNumber = bundle!!.getString("PartNumber", "")
            desc = bundle!!.getString("Desc", "")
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


        val img = this.findViewById<ImageView>(R.id.icon);
        // With no configured company the logo from login is used; otherwise the "comImage"
        // preference supplies the image URL.
        if (companyIdConfig == 0) {
            loader!!.loadImage(CompanyImage, img)
        } else {
            loader!!.loadImage(pref.getString("comImage", ""), img)
        }

        toolbar = findViewById(R.id.toolbar)
        toolbar!!.title = ""
        toolbar!!.setTitleTextColor(Color.WHITE)
        recyclerView = this.findViewById(R.id.container)
        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)
        setSupportActionBar(toolbar)
        val drawer = findViewById(R.id.drawer_layout) as DrawerLayout
        val navigationView = findViewById(R.id.nav_view) as NavigationView
        NavUtils.setUpNavigationView(navigationView, this, drawer, toolbar!!, "SearchPartList")

        img.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {

                val intent = Intent(this@SearchPartListActivity, FindActivity::class.java)
                // CLEAR_TASK together with NEW_TASK empties the back stack so FindActivity becomes
                // the only screen, and finish() drops this activity as well.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
        })

        // Filtering runs on every keystroke as well as on submit. Returning false leaves the
        // SearchView's own submit handling in place.
        searchViewPart.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                adapter.filterlist(query, "partNumber")
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                adapter.filterlist(query, "partNumber")
                return false
            }
        })
        searchViewDesc.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                adapter.filterlist(query, "desc")
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                adapter.filterlist(query, "desc")
                return false
            }
        })
    }

    /**
     * Credentials are read from preferences on every call rather than cached, so a token saved
     * after onCreate is still picked up here.
     */
    private fun getPartinfo() {
        api_token = pref.getString("api_token", "")
        company_id = pref.getInt("company_id", 0)
        user_id = pref.getInt("UserID", 0)
        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)
        // For example, with companyIdConfig 0 and company_id 12 the request sends CompanyID 12;
        // with companyIdConfig 5 it sends 5 whatever company_id holds.
        if (companyIdConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", companyIdConfig)
        }
        AsynchttpClient.post(url_partlist, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONArray?) {
                super.onSuccess(statusCode, headers, response)
                if (response != null) {
                    val Json = response!!.toString()
                    // The anonymous TypeToken subclass keeps the generic type ArrayList<PartList>,
                    // which erasure would otherwise lose, so Gson builds PartList elements instead
                    // of maps.
                    val token = object : TypeToken<ArrayList<PartList>>() {

                    }.type
                    val gson = Gson()
                    val response = gson.fromJson<ArrayList<PartList>>(Json, token)
                    // showContent runs after filterBySectionID even when that method has found no
                    // matches and called finish().
                    if (SectionID != "") {
                        filterBySectionID(SectionID, response)
                        layout_loading.showContent()
                    } else {
                        setRecyclerView(response, "")
                        layout_loading.showContent()
                    }

                }
            }

            // Error bodies that arrive as a JSON object are passed to the string overload, so both
            // kinds of failure end in the same toast and finish().
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                super.onFailure(statusCode, headers, responseString, throwable)
                Toast.makeText(this@SearchPartListActivity, "Error : $throwable", Toast.LENGTH_SHORT).show()
                finish()
            }
        })
    }

    /**
     * Keeps the parts whose sectionID equals the argument exactly, in their original order. For
     * example, parts in sections "A", "B", "A" filtered by "A" leave two rows. With no match
     * nothing is displayed and the activity closes.
     */
    private fun filterBySectionID(sectionID: String, response: ArrayList<PartList>) {
        var filterProductDes: ArrayList<PartList> =
            java.util.ArrayList<PartList>()
        for (i in response) {
            if (i.sectionID == sectionID) {
                filterProductDes.add(i)
            }
        }
        if (filterProductDes.size != 0) {
            setRecyclerView(filterProductDes, "")
        } else {
            Toast.makeText(this, "No Data For this SectionID", Toast.LENGTH_SHORT).show()
            finish()
        }


    }

    /**
     * Shows FollowingProductDialog for the clicked drawing, under the fragment tag
     * "FollowingProduct".
     */
    override fun onFollowProductClick(drawingID: Int) {

        val builder =
            FollowingProductDialog()
        builder.newInstance(drawingID)
            .show(supportFragmentManager, "FollowingProduct");

    }

    /**
     * Each call builds a fresh adapter from the given list, so the search listeners, which read
     * the adapter field, filter only this data. An action of "search" only notifies the adapter;
     * any other value adds a vertical divider.
     */
    private fun setRecyclerView(response: ArrayList<PartList>, action: String) {

        if (recyclerView != null) {
            recyclerView!!.setHasFixedSize(true)
        }
        if (recyclerView != null) {
            recyclerView!!.setLayoutManager(
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            )
        }
        adapter = SearchPartListAdapter(this, response)
        // Both listeners are set before the adapter is attached, so clicks on the first rows
        // already reach this activity.
        adapter.onFollowProductionClickListener = this
        adapter.onNFCWriteClickListener = this
        if (recyclerView != null) {
            recyclerView!!.adapter = adapter
        }
        if (action == "search") {
            adapter.notifyDataSetChanged()
        } else {
            recyclerView!!.addItemDecoration(
                    DividerItemDecoration(
                            this,
                            DividerItemDecoration.VERTICAL
                    )
            )
        }
        // This runs after the adapter is replaced, so the submitted query filters the loaded parts
        // rather than the empty initial list.
        if (partNumber != "") {
            searchViewPart.setQuery(partNumber, true);
        } else if (desc != "") {
            searchViewDesc.setQuery(desc, true);
        }
    }


    /**
     * Builds a two-page pager, a Feed page and a Productlist fragment created for the current
     * SectionID, both backed by the support fragment manager.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val productlist = Productlist.newInstance(SectionID)
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        mSectionsPagerAdapter!!.addFragment(gdn.app.smarttrack.fragment.Feed(), "Feed")
        mSectionsPagerAdapter!!.addFragment(productlist, "Product List")
        viewPager.adapter = mSectionsPagerAdapter
    }

    /**
     * Back closes an open navigation drawer first. Otherwise it finishes the activity directly
     * instead of calling super.
     */
    override fun onBackPressed() {
        val drawer = this.drawer!!
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
        } else {
            finish()
        }
    }

    /**
     * The bell badge turns red whenever the stored "badgecount" is above zero, and grey when it is
     * zero.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        var badgecount = pref.getInt("badgecount", 0)
        if (badgecount > 0) {
            ActionItemBadge.update(
                    this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell,
                    ActionItemBadge.BadgeStyles.RED, badgecount
            )
        } else {
            ActionItemBadge.update(
                    this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell,
                    ActionItemBadge.BadgeStyles.GREY, badgecount
            )
        }
        return true
    }

    /**
     * For the notification item, a nonzero count is lowered by one, saved and shown, and
     * FindActivity is started with a cleared task. MessageActivity starts in every case. For
     * example, a count of 1 becomes 0, is stored, and the badge turns grey; a count of 0 only
     * opens MessageActivity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_noti -> {
                var badgecount = pref.getInt("badgecount", 0)
                if (badgecount != 0) {
                    badgecount--
                    pref.edit().putInt("badgecount", badgecount).apply()
                    ActionItemBadge.update(item, badgecount)
                    startActivity(
                            Intent(this, FindActivity::class.java).setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            )
                    )
                    if (badgecount == 0) {
                        ActionItemBadge.update(
                                this, item, FontAwesome.Icon.faw_bell,
                                ActionItemBadge.BadgeStyles.GREY, badgecount
                        )
                    }
                }
                startActivity(Intent(this, MessageActivity::class.java))
            }
            R.id.action_qrcode -> {
                startActivity(Intent(this, SimpleScannerActivity::class.java))
            }
            R.id.action_nfc_read -> {
                startActivity(Intent(this, NFCReadActivity::class.java))
            }

        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * The drawing id is sent as a string extra under "drawingID".
     */
    override fun onNFCWriteClick(drawingID: Int) {

        val intent = Intent(this, NFCWriteActivity::class.java)
        intent.putExtra("drawingID", drawingID.toString())
        startActivity(intent)
    }
}
