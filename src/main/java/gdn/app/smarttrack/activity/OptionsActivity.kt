/*
 * Shows the option list for one drawing. onCreate reads login and company values from the
 * "userlogin" preferences, loads a header image, wires the toolbar and drawer, and, when the
 * launching intent has extras, posts a request for that drawing. The JSON reply first fills the
 * part number and image through setOption, then builds the list through setRecyclerView. The menu
 * opens messages, scanning, search and NFC reading, and keeps the notification badge count in the
 * same preferences.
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
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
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
import gdn.app.smarttrack.adapter.OptionListAdapter
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OptionsActivity : AppCompatActivity() {

    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    private var toolbar: Toolbar? = null
    private var tabLayout: TabLayout? = null
    private var navigationView: NavigationView? = null
    private var drawer: DrawerLayout? = null
    private var exit: Boolean = false
    private var grid: GridLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var api_token: String? = null
    private var user_id: Int = 0
    private var company_id: Int = 0
    private var drawingID: Int = 0
    private var url_getOptionList: String? = null
    private var companyLists: ArrayList<CompanyList> = ArrayList()
    private var CompanyImage: String? = ""
    private var Name: String? = ""
    private var CompanyName: String? = ""
    /**
     * A nonzero value here overrides company_id, both for the header image and for the CompanyID
     * request parameter.
     */
    private var companyIdConfig: Int = 0
    private var DrawingID = 0
    private var loader: Imageloader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_options)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        url_getOptionList = "GetOptionLists"
        companyIdConfig = pref.getInt("company_idConfig", 0)
        company_id = pref.getInt("company_id", 0)
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")
        loader = Imageloader(application)
        val back_home: ImageView = findViewById(R.id.icon)
        // With companyIdConfig 0 the header shows CompanyImage. Any other value switches to the
        // stored "comImage" entry instead.
        if (companyIdConfig == 0){
            loader!!.loadImage(CompanyImage, back_home)
        }else {
            val comImage: String? = pref.getString("comImage", "")
            loader!!.loadImage(comImage, back_home)
        }

        toolbar = findViewById(R.id.toolbar)
        toolbar!!.setTitle("")
        toolbar!!.setTitleTextColor(Color.WHITE)
        tabLayout = findViewById(R.id.tabs)
        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)
        recyclerView = findViewById(R.id.recyclerview)
        setSupportActionBar(toolbar)
        val NV: NavigationView = findViewById(R.id.nav_view)
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        NavUtils.setUpNavigationView(NV, this, drawerLayout, toolbar!!, "Options")
        val extras = intent.extras
        // Without extras no request is sent, so the part header and list stay as the layout
        // defines them. With extras but no DrawingID key, the request goes out with DrawingID 0.
        if (extras != null) {
            drawingID = extras.getInt("DrawingID", 0)
            // getOptionList reads pref, which is assigned near the top of onCreate, so this call
            // must stay after that assignment.
            getOptionList(drawingID)
        }
        //Back to Home
        back_home.setOnClickListener {
            val intent = Intent(this, FindActivity::class.java)
            // NEW_TASK together with CLEAR_TASK empties the current task so FindActivity becomes
            // its root. finish then ends this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
    }

    private fun getOptionList(drawingID: Int) {

        // Token and user id are read fresh on each call. They default to "" and 0 when the keys
        // are absent.
        api_token = pref!!.getString("api_token", "")
        user_id = pref!!.getInt("UserID", 0)
        val requestParams = RequestParams()
        requestParams.put("api_token", api_token)
        requestParams.put("DrawingID", drawingID)
        requestParams.put("UserID", user_id)
        // For example, company_idConfig 7 and company_id 3 send CompanyID 7. With company_idConfig
        // 0, company_id 3 is sent.
        if (companyIdConfig == 0) {
            requestParams.put("CompanyID", company_id)
        } else {
            requestParams.put("CompanyID", companyIdConfig)
        }
        // Only the JSONObject success callback is overridden here. Every other outcome falls back
        // to JsonHttpResponseHandler's own handling.
        AsynchttpClient.post(url_getOptionList, requestParams, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                // setOption runs outside this try and has its own, so the part header can still
                // fill when OptionsLists is missing.
                setOption(response!!)

                try {
                    val jArray = response.getJSONArray("OptionsLists")
                    val obj = response.getJSONObject("PartInfo")
                    // The adapter gets the DrawingID echoed in PartInfo by the server, not the one
                    // from the intent.
                    val DrawingID = obj.getInt("DrawingID")
                    setRecyclerView(jArray, DrawingID)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun setOption(response: JSONObject) {
        val profile_image: ImageView = findViewById(R.id.profile_image)
        val part_number: TextView = findViewById(R.id.part_number)
        try {
            val obj = response.getJSONObject("PartInfo")
            // All three keys are read before any view is touched. If any of them is missing,
            // neither the part number nor the image is updated.
            val PartNumber = obj.getString("PartNumber")
            val ImageProfile = obj.getString("ImageProfile")
            val Description = obj.getString("Description")
            part_number.text = PartNumber
            loader!!.loadImage(ImageProfile, profile_image)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs once per successful reply. Each call adds another divider decoration, so a repeated
     * call would stack dividers.
     */
    private fun setRecyclerView(jArray: JSONArray, DrawingID: Int) {
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.setFocusable(false)
        // Nested scrolling is disabled so the list does not scroll separately inside its
        // container.
        recyclerView!!.setNestedScrollingEnabled(false)
        val adapter = OptionListAdapter(this, jArray, DrawingID)
        recyclerView!!.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        recyclerView!!.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recyclerView!!.adapter = adapter
    }

    override fun onBackPressed() {
        // The drawer is closed if it is open, but finish runs either way, so Back always leaves
        // this screen.
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawers()
        }
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        val NOTIS = pref.getInt("badgecount", 0)
        // A positive count shows a red badge. Zero or less shows a grey one with the same count.
        if (NOTIS > 0) {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, NOTIS)
        } else {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, NOTIS)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        var NOTI = pref.getInt("badgecount", 0)
        when (id) {
            R.id.action_noti -> {
                // Each tap lowers the stored count by one and never below zero. For example, 3
                // becomes 2 and is saved and shown. At 1 it becomes 0 and the badge turns grey.
                // MessageActivity opens whatever the count was.
                if (NOTI != 0){
                    NOTI -= 1
                    pref.edit().putInt("badgecount", NOTI).apply()
                    ActionItemBadge.update(item, NOTI)
                    if (NOTI == 0) ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, NOTI)
                }
                val intent = Intent(this, MessageActivity::class.java)
                startActivity(intent)
            }
            R.id.action_qrcode -> {
                val intent1 = Intent(this, SimpleScannerActivity::class.java)
                startActivity(intent1)
            }
            R.id.action_search -> {
                val intent2 = Intent(this, SearchPartListActivity::class.java)
                startActivity(intent2)
            }
            R.id.action_nfc_read -> {
                val intent3 = Intent(this, NFCReadActivity::class.java)
                startActivity(intent3)
            }
        }
        // The superclass result is returned even for the items handled above.
        return super.onOptionsItemSelected(item)
    }

}
