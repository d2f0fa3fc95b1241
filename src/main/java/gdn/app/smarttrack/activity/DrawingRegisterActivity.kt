/*
 * Shows a searchable list of drawing-register items for the signed-in user's company. onCreate
 * reads login values from the "userlogin" preferences, sets up the logo, toolbar, navigation
 * drawer and search box, shows a loading state and posts the list request. On success the JSON
 * array "DrawingRegisItemLists" is parsed with Gson into a fresh adapter bound to the
 * RecyclerView; on failure a toast is shown and the screen closes. Search text goes to whichever
 * adapter is current, and the options menu shows a notification badge backed by the stored
 * "badgecount".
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
import android.widget.SearchView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.DrawingRegisterAdapter
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.models.DrawingRegister
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import kotlinx.android.synthetic.main.activity_drawing_register.*

import org.json.JSONObject

class DrawingRegisterActivity : AppCompatActivity(), SearchView.OnQueryTextListener {
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    /**
     * Starts with an empty list so search callbacks that arrive before the response filter
     * nothing; setRecyclerView replaces this adapter.
     */
    var adapter = DrawingRegisterAdapter(this, ArrayList())
    var CompanyName: String? = ""
    var CompanyImage: String? = ""
    private var url_drawingRegister: String = ""
    var UserID: Int = 0
    var api_token: String? = ""
    private var Name: String? = ""
    /**
     * A nonzero value selects the configured company over CompanyID for both the logo and the
     * request; 0 means none is configured.
     */
    var companyIdConfig: Int = 0
    var CompanyID: Int = 0
    var companyLists = ArrayList<CompanyList>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawing_register)

        url_drawingRegister = "GetDrawingRegisGroupLists"
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig = pref.getInt("company_idConfig", 0)
        CompanyID = pref.getInt("company_id", 0)
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")

        searchView.setOnQueryTextListener(this)

        val loader = Imageloader(this)
        if (companyIdConfig == 0) {
            loader.loadImage(CompanyImage, findViewById<View>(R.id.icon) as ImageView)
        } else {
            // With a configured company the logo comes from "comImage" instead of CompanyImage.
            loader.loadImage(pref!!.getString("comImage", ""), findViewById<View>(R.id.icon) as ImageView)
        }

        toolbar.setTitle("")
        setSupportActionBar(toolbar)

        NavUtils.setUpNavigationView(nav_view, this, drawer_layout, toolbar, "DrawingRegister")
        toolbar.setTitleTextColor(Color.WHITE)

        // The loading view stays until the success handler calls showContent, so a null response
        // body leaves it showing.
        layout_loading.showLoading()

        getDrawingRegisterList()

        // Tapping the logo opens FindActivity as the root of a new task, clearing this one, then
        // finishes this screen.
        icon.setOnClickListener{
            val filterInt = Intent(this, FindActivity::class.java)
            filterInt.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or android.content.Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(filterInt)
            finish()
        }
    }

    override fun onQueryTextSubmit(text: String): Boolean {
        adapter.filter.filter(text)
        // Returning false lets the SearchView also run its default handling.
        return false
    }

    override fun onQueryTextChange(text: String): Boolean {
        adapter.filter.filter(text)
        return false
    }

    private fun getDrawingRegisterList() {
        // Credentials are read when the request is built rather than in onCreate.
        UserID = pref.getInt("UserID", 0)
        api_token = pref.getString("api_token", "")

        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", UserID)
        // For example, companyIdConfig 0 with CompanyID 7 sends CompanyID=7, while companyIdConfig
        // 12 sends 12 whatever CompanyID holds.
        if (companyIdConfig == 0) {
            params.put("CompanyID", CompanyID)
        } else {
            params.put("CompanyID", companyIdConfig)
        }

        AsynchttpClient.post(url_drawingRegister, params, object : JsonHttpResponseHandler() {

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                if (null != response) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds DrawingRegister objects rather than generic maps.
                    val itemSType = object : TypeToken<ArrayList<DrawingRegister>>() {

                    }.type
                    // getJSONArray throws if the key is missing or is not an array.
                    val list = Gson().fromJson<Any>(response.getJSONArray("DrawingRegisItemLists").toString(), itemSType) as ArrayList<DrawingRegister>

                    setRecyclerView(list)
                    layout_loading.showContent()
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                super.onFailure(statusCode, headers, responseString, throwable)
                Toast.makeText(this@DrawingRegisterActivity, "Error : $throwable", Toast.LENGTH_SHORT).show()
                finish()
            }

            // JSON error bodies are routed into the string overload, so both failure paths show a
            // toast and close the screen.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }
        })
    }

    private fun setRecyclerView(response: ArrayList<DrawingRegister>) {
        recycler.setHasFixedSize(true)
        recycler.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // Rebuilding the adapter here means later search text filters the parsed list rather than
        // the initial empty one.
        adapter = DrawingRegisterAdapter(this, response)
        recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        recycler.adapter = adapter
    }

    /**
     * The drawer is closed if open, but finish runs in every case, so back always leaves the
     * screen.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawers()
        }
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {


        menuInflater.inflate(R.menu.menu_main2, menu)

        // The bell is drawn red when the stored count is positive and grey otherwise.
        val count = pref.getInt("badgecount", 0)
        if (count > 0) {
            ActionItemBadge.update(this, menu?.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, count)
        } else {
            ActionItemBadge.update(this, menu?.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, count)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Read before the when so the notification branch decrements the stored value.
        var badge = pref.getInt("badgecount", 0)
        val id = item.itemId
        // Home finishes the screen but still falls through to the when and the super call.
        if (id == android.R.id.home) {
            finish()
        }

        when (item.itemId) {

            R.id.action_search -> startActivity(Intent(this@DrawingRegisterActivity, SearchPartListActivity::class.java))

            R.id.action_nfc_read -> startActivity(Intent(this@DrawingRegisterActivity, NFCReadActivity::class.java))

            R.id.action_qrcode -> startActivity(Intent(this@DrawingRegisterActivity, SimpleScannerActivity::class.java))

            R.id.action_noti -> {

                // For example, a stored 3 becomes 2 and the red badge updates; 1 becomes 0 and the
                // bell is redrawn grey; at 0 nothing changes, and MessageActivity opens in every
                // case.
                if (badge != 0) {
                    badge--
                    pref.edit().putInt("badgecount", badge).apply()
                    ActionItemBadge.update(item, badge)
                    if (badge == 0) {
                        ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badge)
                    }
                }
                startActivity(Intent(this@DrawingRegisterActivity, MessageActivity::class.java))

            }
        }
       return  super.onOptionsItemSelected(item)

    }
}
