/*
 * Shows a message feed for the current company, fetched from the server and listed in a
 * RecyclerView. onCreate reads the session values from the "userlogin" preferences and clears the
 * stored badge count. It then loads the company icon, sets up the toolbar and navigation drawer,
 * shows a loading state and calls getFeedList. getFeedList posts the token, user, language and a
 * company id. A JSON array reply is handed to setRecyclerView, while an object reply or a failure
 * shows a toast and closes the screen. The bell menu item shows a badge from "badgecount", and
 * each tap on it decrements that count and reloads the feed.
 */
package gdn.app.smarttrack.activity

import android.annotation.SuppressLint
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

import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.orhanobut.hawk.Hawk
import com.santalu.emptyview.EmptyView

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.MessageAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import org.json.JSONArray
import org.json.JSONObject

class MessageActivity : BaseActivity() {
    private var tabLayout: TabLayout? = null
    lateinit var pref: SharedPreferences
    private var exit: Boolean = false
    /**
     * Empty until getFeedList runs, and then used as the fallback when Hawk has no stored
     * "language".
     */
    private var language = ""
    private var url_getfeed = ""
    private var CompanyID: Int = 0
    private var UserID: Int = 0
    private var CompanyImage: String? = ""
    private var Name: String? = ""
    private var api_token:String? = ""
    private var CompanyName: String? = ""
    private var companyLists = ArrayList<CompanyList>()
    lateinit var layout_loading: EmptyView
    /**
     * Zero means no configured company: CompanyID and CompanyImage are used. A non-zero value
     * replaces both the request's CompanyID and the icon source ("comImage").
     */
    private var companyIdConfig = 0
    private var recyclerView: RecyclerView? = null
    private var searchView: SearchView? = null
    private var toolbar: Toolbar? = null
    private lateinit var loader: Imageloader
    private var drawer: DrawerLayout? = null
    private var navigationView: NavigationView? = null

    @SuppressLint("CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        // This preference file holds every session value read below plus the badge count shared
        // with the options menu.
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        //clear noti
        pref.edit().remove("badgecount").apply()

        url_getfeed = resources.getString(R.string.url_getfeed)

        companyIdConfig = pref.getInt("company_idConfig", 0)

        CompanyName = pref.getString("CompanyName", "")
        CompanyID = pref.getInt("company_id", 0)

        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")

        loader = Imageloader(this.application)
        val icon = findViewById<ImageView>(R.id.icon)

        // Example: with company_idConfig 0 the icon comes from "CompanyImage", and with 5 it comes
        // from "comImage".
        if (companyIdConfig == 0)
        {
            loader.loadImage(CompanyImage, icon)

        } else
        {
            loader.loadImage(pref.getString("comImage", ""), icon)
        }
        toolbar = findViewById(R.id.toolbar)
        toolbar!!.title = ""
        toolbar!!.setTitleTextColor(Color.WHITE)
        tabLayout = findViewById(R.id.tabs)
        navigationView = findViewById(R.id.nav_view)
        layout_loading = findViewById(R.id.layout_loading)
        drawer = findViewById(R.id.drawer_layout)
        searchView = findViewById(R.id.searh_view)
        recyclerView = findViewById(R.id.message_list)
        setSupportActionBar(toolbar)
        // drawer menu

        icon.setOnClickListener {
            val intent = Intent(this@MessageActivity, FindActivity::class.java)
            // CLEAR_TASK with NEW_TASK makes FindActivity the only activity in a fresh task, and
            // finish() ends this one too.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
        NavUtils.setUpNavigationView(findViewById<NavigationView>(R.id.nav_view), this, findViewById<DrawerLayout>(R.id.drawer_layout), toolbar!!, "Message")
        // The loading view stays until a successful array reply calls showContent. Every other
        // outcome finishes the activity instead.
        layout_loading.showLoading()
        getFeedList()
    }

    private fun getFeedList() {
        // The current field is passed as the default, so a missing key keeps whatever value the
        // previous call left.
        language = Hawk.get("language",language)
        // The token and user id are read again on every call, because the bell tap calls this
        // method again after onCreate.
        api_token =  pref.getString("api_token","")
        UserID = pref.getInt("UserID",0)
        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", UserID)
        params.put("Language", language)
        // Same rule as the icon choice in onCreate: the configured id wins whenever it is
        // non-zero.
        if (companyIdConfig == 0)
        {
            params.put("CompanyID", CompanyID)
        } else
        {
            params.put("CompanyID", companyIdConfig)
        }
        // JsonHttpResponseHandler routes replies by body shape: a JSON array goes to the first
        // onSuccess, and a JSON object goes to the second.
        AsynchttpClient.post(url_getfeed, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONArray?) {
                super.onSuccess(statusCode, headers, response)

                // The array is passed on as received, which can be null, and becomes the adapter's
                // data.
                setRecyclerView(response)
                layout_loading.showContent()
            }

            // an object in place of the list is the server's error reply
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                // The whole object is shown as text, and then the screen closes without showing
                // any list.
                Toast.makeText(this@MessageActivity, response.toString(), Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                super.onFailure(statusCode, headers, responseString, throwable)
                // When the failure body has no text, the throwable's text is shown instead.
                Toast.makeText(this@MessageActivity, (responseString ?: throwable).toString(), Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                super.onFailure(statusCode, headers, throwable, errorResponse)
                // no JSON body (e.g. network error): show the throwable instead
                Toast.makeText(this@MessageActivity, (errorResponse ?: throwable).toString(), Toast.LENGTH_SHORT).show()
                finish()
            }
        })
    }

    private fun setRecyclerView(response: JSONArray?) {
        // A new adapter is built on each load, so a reload replaces the whole list rather than
        // updating items in place.
        recyclerView!!.setHasFixedSize(true)
        val mAdapter = MessageAdapter(this@MessageActivity, response)
        recyclerView!!.layoutManager = LinearLayoutManager(this@MessageActivity, RecyclerView.VERTICAL, false)
        // the feed is reloaded on each bell tap, so the divider is added only once
        if (recyclerView!!.itemDecorationCount == 0)
            // Setting the adapter last makes the list draw with the layout manager and divider
            // already in place.
            recyclerView!!.addItemDecoration(DividerItemDecoration(this@MessageActivity, DividerItemDecoration.VERTICAL))
        recyclerView!!.adapter = mAdapter

    }

    override fun onBackPressed() {
        // The drawer is closed if it is open, but finish() runs either way, so back always leaves
        // this screen and super is not called.
        if (drawer!!.isDrawerOpen(GravityCompat.START))
            drawer!!.closeDrawers()
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main2, menu)

        // badge
        val notiCount = pref.getInt("badgecount", 0)
        // A count above zero gets a red badge, and zero gets a grey one. Both calls pass the count
        // to ActionItemBadge.
        if (notiCount > 0)
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, notiCount)
        else
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, notiCount)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        val id = item.itemId
        // The count is read fresh on each tap, so it reflects any changes made in the preferences
        // since the menu was built.
        var notiCount = pref.getInt("badgecount", 0)
        when (id) {
            R.id.action_qrcode -> startActivity(Intent(this@MessageActivity, SimpleScannerActivity::class.java))
            // Example: a count of 3 becomes 2, is stored, and updates the badge, then the feed
            // reloads. A tap when the count is already 0 does nothing.
            R.id.action_noti -> if (notiCount != 0) {
                notiCount -= 1
                pref.edit().putInt("badgecount", notiCount).apply()
                ActionItemBadge.update(item, notiCount)
                getFeedList()
                // When the last tap reaches zero, the badge is redrawn grey to match how
                // onCreateOptionsMenu shows a zero count.
                if (notiCount == 0) {
                    ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, notiCount)
                }
            }
            R.id.action_nfc_read -> startActivity(Intent(this@MessageActivity, NFCReadActivity::class.java))
            R.id.action_search -> startActivity(Intent(this@MessageActivity, SearchPartListActivity::class.java))
        }

        // The result comes from the base class for all items, including ones handled above, rather
        // than returning true for them.
        return super.onOptionsItemSelected(item)
    }

}
