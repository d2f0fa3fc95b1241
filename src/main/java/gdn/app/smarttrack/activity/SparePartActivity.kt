/*
 * Shows the spare parts of one drawing. onCreate reads login and company values from the
 * "userlogin" preferences and loads the company logo. If the launching intent carries a DrawingID,
 * it posts that ID with the stored api_token and UserID to GetSparePartLists. On success, the
 * response's PartInfo object fills the part header, and its SparePartLists array, together with
 * PartInfo's DrawingID, feeds SparePartListAdapter in a vertical list. The options menu reads a
 * notification badge count from the same preferences and lowers it by one on each tap of the
 * notification item while it is above zero.
 */
package gdn.app.smarttrack.activity

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.SparePartListAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_sparepart.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SparePartActivity : BaseActivity() {
    private var drawer: DrawerLayout? = null
    private var toolbar: Toolbar? = null
    private var recyclerView: RecyclerView? = null
    lateinit var pref: SharedPreferences
    private var loader: Imageloader? = null
    private var tabLayout: TabLayout? = null
    private var navigationView: NavigationView? = null
    private var CompanyImage: String? = ""
    private var Name: String? = ""
    private var CompanyName: String? = ""
    private var companyLists: ArrayList<CompanyList> = ArrayList()
    private var exit = false
    private var api_token: String? = null
    lateinit var editor: SharedPreferences.Editor
    private var user_id = 0
    private var url_getSparePartList: String? = null
    private var company_id = 0
    private var companyIdConfig = 0
    private var drawingID = 0
    private var grid: GridLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sparepart)
        pref = getSharedPreferences("userlogin", MODE_PRIVATE)
        url_getSparePartList = "GetSparePartLists"
        companyIdConfig = pref.getInt("company_idConfig", 0)
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")

        loader = Imageloader(application)
        val imgicon = findViewById<View>(R.id.icon) as ImageView
        // A companyIdConfig of 0 shows the image stored under CompanyImage; any other value shows
        // the one stored under comImage.
        if (companyIdConfig == 0)
            loader!!.loadImage(CompanyImage, imgicon)
        else
            loader!!.loadImage(pref.getString("comImage", ""), imgicon)

        toolbar = findViewById<View>(R.id.toolbar) as Toolbar

        toolbar!!.setTitle("")
        toolbar!!.setTitleTextColor(Color.WHITE)
        tabLayout = findViewById<View>(R.id.tabs) as TabLayout
        navigationView = findViewById<View>(R.id.nav_view) as NavigationView


        drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        recyclerView = findViewById<View>(R.id.recyclerview) as RecyclerView
        setSupportActionBar(toolbar)


        // Without extras no request is sent, so the header and list stay empty.
        val bundle = intent.extras
        if (bundle != null) {
            drawingID = bundle.getInt("DrawingID", 0)
            getSparePartList(drawingID)
        }


        NavUtils.setUpNavigationView(nav_view, this, drawer_layout, toolbar!!, "SparePart")
        imgicon.setOnClickListener {
            val intent = Intent(this@SparePartActivity, FindActivity::class.java)
            // CLEAR_TASK combined with NEW_TASK empties the task before FindActivity starts, so
            // back from there does not return here; finish() also ends this activity at once.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }


    }

    /**
     * The token and user ID are read at call time rather than kept from onCreate, so the request
     * always uses the values currently in preferences.
     */
    private fun getSparePartList(drawingID: Int) {
        api_token = pref.getString("api_token", "")
        user_id = pref.getInt("UserID", 0)

        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("DrawingID", drawingID)
        params.put("UserID", user_id)
        // JsonHttpResponseHandler calls this onSuccess overload only when the body parses as a
        // JSON object. Other outcomes reach handler methods that are not overridden here, so
        // nothing on screen changes for them.
        AsynchttpClient.post(url_getSparePartList, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)

                // setPartInfo catches its own JSONException, so a broken PartInfo still lets the
                // list step below run. The !! throws if the response is null.
                setPartInfo(response!!)

                try {
                    // The adapter gets the DrawingID echoed in PartInfo, not the argument sent. If
                    // either key is missing, the JSONException skips the list, while the header
                    // may already be filled.
                    setRecyclerView(response!!.getJSONArray("SparePartLists"), response!!.getJSONObject("PartInfo").getInt("DrawingID"))

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })

    }

    /**
     * Fields are read in order and the first missing key aborts the rest. For example, if
     * PartNumber is present but ImageProfile is missing, partname is already set when the
     * exception occurs and the image is never loaded.
     */
    private fun setPartInfo(response: JSONObject) {
        val partimg = findViewById<ImageView>(R.id.partimg)
        val partname = findViewById<TextView>(R.id.partname)
        try {
            val jsonObject = response.getJSONObject("PartInfo")
            val PartNumber = jsonObject.getString("PartNumber")
            val ImageProfile = jsonObject.getString("ImageProfile")
            val Description = jsonObject.getString("Description")
            partname.text = PartNumber
            loader!!.loadImage(ImageProfile, partimg)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * The adapter takes the raw JSONArray, so no model objects are built here. Each call replaces
     * the adapter and layout manager and adds one more divider decoration.
     */
    private fun setRecyclerView(sparePartLists: JSONArray, drawingID: Int) {

        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.setFocusable(false)
        recyclerView!!.setNestedScrollingEnabled(false)
        val adapter = SparePartListAdapter(this, sparePartLists, drawingID)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.setLayoutManager(layoutManager)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        recyclerView!!.addItemDecoration(dividerItemDecoration)
        recyclerView!!.setAdapter(adapter)

    }


    /**
     * Closing the drawer does not stop the back press, because finish() runs either way and back
     * always leaves this screen.
     */
    override fun onBackPressed() {
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawers()
        }

        finish()
    }

    /**
     * The badge is red with the stored count when that count is above zero and grey otherwise.
     * Returning true makes the menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        val noti = pref.getInt("badgecount", 0)

        if (noti > 0)
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, noti)
        else
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, noti)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        // The badge count is read again on each selection, so a value changed elsewhere in
        // preferences is picked up here.
        var noti = pref.getInt("badgecount", 0)

        when (id) {
            R.id.action_nfc_read -> {
                val intent = Intent(this, NFCReadActivity::class.java)
                startActivity(intent)
            }
            R.id.action_noti -> {
                // For example, a stored count of 1 becomes 0: the new value is saved, the badge
                // number is updated, and the icon is restyled grey. A count of 0 is left
                // unchanged, and MessageActivity opens in both cases.
                if (noti != 0) {
                    noti--
                    pref.edit().putInt("badgecount", noti).apply()
                    ActionItemBadge.update(item, noti)
                    if (noti == 0)
                        ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, noti)

                }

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
        // Every item, handled or not, is passed on to the superclass, and its return value is what
        // this method reports.
        return super.onOptionsItemSelected(item)
    }
}
