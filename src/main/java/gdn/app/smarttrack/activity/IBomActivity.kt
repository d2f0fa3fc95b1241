/*
 * Shows a purchase order's iBom rows in a RecyclerView, loaded from one of two server endpoints.
 * onCreate reads session values from the "userlogin" preferences and the item keys from the
 * launching intent's extras. It then calls getIBom or getIBomSub, and both post form parameters
 * and pass the response's "iBomList" array to setRecyclerView before swapping the loading view for
 * content. The toolbar menu shows a notification badge whose count lives in the same preferences
 * and drops by one each time the notification item is tapped.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.actionitembadge.library.ActionItemBadge.BadgeStyles
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.santalu.emptyview.EmptyView
import cz.msebera.android.httpclient.Header
import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.IBomAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils
import org.json.JSONArray
import org.json.JSONObject

class IBomActivity : BaseActivity() {
    var CompanyName = ""
    var CompanyImage = ""
    var url_ibom = ""
    var url_ibomsub = ""
    var api_token = ""
    var PurchaseOrderID = ""
    var index = ""
    var iBomList: JSONArray = JSONArray()
    /**
     * When nonzero, the header icon is loaded from the "comImage" preference instead of
     * CompanyImage.
     */
    private var companyIdConfig = 0
    var CompanyID = 0
    var DrawingID = 0
    var UserID = 0
    private var Name = ""
    lateinit var bundle: Bundle
    var companyLists = ArrayList<CompanyList>()
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ibom)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig = pref.getInt("company_idConfig", 0)
        CompanyID = pref.getInt("company_id", 0)
        CompanyName = pref.getString("CompanyName", "").toString()
        CompanyImage = pref.getString("CompanyImage", "").toString()
        Name = pref.getString("Name", "").toString()
        val il = Imageloader(this)
        if (companyIdConfig == 0) {
            il.loadImage(CompanyImage, findViewById(R.id.icon))
        } else {
            il.loadImage(pref.getString("comImage", ""), findViewById(R.id.icon))
        }
        url_ibom = resources.getString(R.string.url_ibom)
        url_ibomsub = resources.getString(R.string.url_ibomsub)
        // The activity must be started with extras, because the !! throws a NullPointerException
        // when there are none.
        bundle = intent.extras!!
        PurchaseOrderID = bundle.getString("PurchaseOrderID", "")
        DrawingID = bundle.getInt("DrawingID", 0)
        index = bundle.getString("index", "")
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.title = ""
        setSupportActionBar(findViewById(R.id.toolbar))
        NavUtils.setUpNavigationView(findViewById(R.id.nav_view), this, findViewById(R.id.drawer_layout), findViewById(R.id.toolbar), "IBom")
        (findViewById<View>(R.id.toolbar) as Toolbar).setTitleTextColor(Color.WHITE)
        // A non-empty index always selects the sub request, whatever PurchaseOrderID holds. For
        // example, PurchaseOrderID "P1" with index "" calls getIBom, while index "2" calls
        // getIBomSub. If both are empty, neither request is made.
        if (PurchaseOrderID != "" && index == "") {
            findViewById<EmptyView>(R.id.layout_loading).showLoading()
            getIBom(PurchaseOrderID)
        }
        if (index != "") {
            findViewById<EmptyView>(R.id.layout_loading).showLoading()
            getIBomSub(PurchaseOrderID, index, DrawingID)
        }
        // The new-task and clear-task flags make FindActivity the only activity in the task, so
        // back cannot return here.
        findViewById<View>(R.id.icon).setOnClickListener(View.OnClickListener {
            val startMain = Intent(this@IBomActivity, FindActivity::class.java)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(startMain)
            finish()
        })
    }

    /**
     * The token and UserID are read from preferences at call time rather than in onCreate.
     * DrawingID is sent as an empty string for the top-level list.
     */
    private fun getIBom(PurchaseOrderID: String) {
        api_token = pref.getString("api_token", "").toString()
        UserID = pref.getInt("UserID", 0)
        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("DrawingID", "")
        params.put("UserID", UserID)
        params.put("PurchaseOrderID", PurchaseOrderID)
        // Only the JSONObject success callback is overridden, so on a failed request the loading
        // view stays shown and the list is never filled.
        AsynchttpClient.post(url_ibom, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONObject) {
                super.onSuccess(statusCode, headers, response)
                // getJSONArray throws a JSONException if the response has no "iBomList" key.
                iBomList = response.getJSONArray("iBomList")
                setRecyclerView(iBomList)
                findViewById<EmptyView>(R.id.layout_loading).showContent()
            }
        })
    }

    /**
     * Posts the same fields as getIBom to url_ibomsub, adding the Index and a numeric DrawingID
     * taken from the intent extras.
     */
    private fun getIBomSub(PurchaseOrderID: String, index: String, DrawingID: Int) {
        api_token = pref.getString("api_token", "").toString()
        UserID = pref.getInt("UserID", 0)
        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", UserID)
        params.put("PurchaseOrderID", PurchaseOrderID)
        params.put("Index", index)
        params.put("DrawingID", DrawingID)
        AsynchttpClient.post(url_ibomsub, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONObject) {
                super.onSuccess(statusCode, headers, response)
                iBomList = response.getJSONArray("iBomList")
                setRecyclerView(iBomList)
                findViewById<EmptyView>(R.id.layout_loading).showContent()
            }
        })
    }

    /**
     * Each call adds another divider decoration to the same RecyclerView, and the adapter also
     * receives the current PurchaseOrderID and CompanyID.
     */
    private fun setRecyclerView(iBomList: JSONArray) {
        findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)
        val mContext: Context = this
        findViewById<RecyclerView>(R.id.recycler).addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL))
        val mAdapter = IBomAdapter(mContext, iBomList, PurchaseOrderID, CompanyID)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
    }

    /**
     * Any open drawer is closed, but the activity is finished in either case, so back always
     * leaves this screen.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        }
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        // The badge uses the red style when the stored count is above zero and the grey style at
        // zero or below.
        val badgecount = pref.getInt("badgecount", 0)
        if (badgecount > 0) {
            ActionItemBadge.update(this, menu?.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, BadgeStyles.RED, badgecount)
        } else {
            ActionItemBadge.update(this, menu?.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, BadgeStyles.GREY, badgecount)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The count is read from preferences on every tap, so it reflects changes saved elsewhere
        // since the menu was built.
        val badgecount = pref.getInt("badgecount", 0)
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_noti -> {
                // A stored count of 3 becomes 2, is saved and shown. A count of 1 becomes 0 and
                // also switches the badge to grey. A count of 0 is left unchanged, and
                // MessageActivity opens in every case.
                var c = badgecount
                if (c != 0) {
                    c--
                    pref.edit().putInt("badgecount", c).apply()
                    ActionItemBadge.update(item, c)
                    if (c == 0) {
                        ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, BadgeStyles.GREY, c)
                    }
                }
                startActivity(Intent(this, MessageActivity::class.java))
            }
            R.id.action_nfc_read -> startActivity(Intent(this, NFCReadActivity::class.java))
            R.id.action_qrcode -> startActivity(Intent(this, SimpleScannerActivity::class.java))
            R.id.action_search -> startActivity(Intent(this, SearchPartListActivity::class.java))
        }
        // The base implementation's result is returned even after an item has been handled here.
        return super.onOptionsItemSelected(item)
    }
}
