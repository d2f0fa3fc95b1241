/*
 * Shows one drawing registration, whose id arrives in the launching intent: its part-number range
 * and a list of reserved entries fetched from the server. onCreate reads login values from the
 * "userlogin" preferences, picks the toolbar logo, sets up the toolbar and navigation drawer,
 * shows the loading state and then calls getDrawingReservedList. That request's success handler
 * fills txtPart and passes the returned array to setRecyclerView, which binds
 * DrawingReserveAdapter. The options menu and the notification badge share the "badgecount"
 * preference value.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import cz.msebera.android.httpclient.Header
import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.DrawingReserveAdapter
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils
import kotlinx.android.synthetic.main.activity_drawing_reserved.*
import org.json.JSONArray
import org.json.JSONObject

class DrawingReservedActivity : AppCompatActivity(){
    var companyLists:ArrayList<CompanyList> = ArrayList()
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    var CompanyID:Int =0
    var CompanyName:String?=""
    var CompanyImage:String?=""
    private var Name: String? = ""
    var api_token: String? = ""
    /**
     * Endpoint name handed to AsynchttpClient.post. It is assigned in onCreate before the request
     * is sent.
     */
    var url_drawing_reserved = ""
    var drawingRegisID = ""
    var UserID:Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawing_reserved)

        url_drawing_reserved = "GetDrawingRegisReservedLists"
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        // A missing key reads as 0. That means no company is configured, and the user's own
        // company is used below.
        var companyIdConfig = pref.getInt("company_idConfig", 0)
        CompanyID = pref.getInt("company_id", 0)
        CompanyName = pref.getString("CompanyName","")
        CompanyImage = pref.getString("CompanyImage","")
        Name = pref.getString("Name","")
        val intent = intent
        // The intent must carry extras, or the !! throws. A missing DrawingRegisID key yields "".
        drawingRegisID = intent.extras!!.getString("DrawingRegisID","")
        val imageLoader = Imageloader(this)
        // The logo follows the same rule as the CompanyID sent in getDrawingReservedList. A
        // configured company shows the "comImage" logo, otherwise the user's CompanyImage is
        // shown.
        if(companyIdConfig == 0){
            imageLoader.loadImage(CompanyImage,icon)
        }else{
            var CompanyLogo = pref.getString("comImage", "")
            imageLoader.loadImage(CompanyLogo,icon)
        }
        toolbar.title = ""
        setSupportActionBar(toolbar)
        NavUtils.setUpNavigationView(nav_view, this, drawer_layout, toolbar,"DrawingReserved")
        toolbar.setTitleTextColor(Color.WHITE)
        // showContent is called only from the request's success handler, and only when the
        // response body is non-null.
        layout_loading.showLoading()
        getDrawingReservedList(companyIdConfig)
        icon.setOnClickListener {
            val mainIntent = Intent(this,FindActivity::class.java)
            // CLEAR_TASK together with NEW_TASK starts FindActivity as the root of a fresh task
            // and drops every activity below it. finish() ends this one.
            mainIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(mainIntent)
            finish()
        }

    }

    private fun getDrawingReservedList(companyIdConfig: Int) {
        UserID = pref.getInt("UserID",0)
        api_token = pref.getString("api_token","")
        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID",UserID)
        params.put("DrawingRegisID",drawingRegisID)
        // A configured company takes precedence over the user's own company
        if(companyIdConfig == 0){
            params.put("CompanyID",CompanyID)
        }else{
            params.put("CompanyID",companyIdConfig)
        }

        // The handler runs when the response arrives, after onCreate has returned, so the views
        // are already laid out.
        AsynchttpClient.post(url_drawing_reserved,params,object : JsonHttpResponseHandler(){
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                if(response != null){
                    val DrawingRegis = response?.getJSONObject("DrawingRegis")
                    if(DrawingRegis != null){
                        var PartNumberStart = DrawingRegis.getString("PartNumberStart")
                        var PartNumberEnd = DrawingRegis.getString("PartNumberEnd")
                        val txtPart = findViewById<TextView>(R.id.txtPart)
                        // Example: PartNumberStart "A100" and PartNumberEnd "A200" display as
                        // "A100", the localized R.string.to text, then "A200", with single spaces
                        // between them.
                        txtPart.text = PartNumberStart + " " + getString(R.string.to) + " " + PartNumberEnd
                    }

                }
                if(response != null){
                    // The local name shadows the response object. The whole array goes to the
                    // adapter with no filtering.
                    var response = response.getJSONArray("DrawingRegisReversedLists")
                    setRecyclerView(response)
                    layout_loading.showContent()
                }
            }
        })

    }


    private fun setRecyclerView(response: JSONArray) {
        recycler.setHasFixedSize(true)
        // Each call adds one more divider decoration. This runs once for every successful
        // response.
        recycler.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        val adapter = DrawingReserveAdapter(this, response)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter

    }

    override fun onBackPressed() {
        // The drawer is closed if it is open, but finish() runs either way, so Back always leaves
        // this screen.
        if (drawer_layout!!.isDrawerOpen(GravityCompat.START)) {
            drawer_layout!!.closeDrawers()
        }
        finish()
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main2,menu)
        // The count is read again each time the menu is built. Above zero the bell badge is red,
        // otherwise it is grey, and the count is passed in both cases.
        var count = pref.getInt("badgecount",0)
        if(count > 0){
            ActionItemBadge.update(this, menu?.findItem(R.id.action_noti),
                    FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, count)
        }else{
            ActionItemBadge.update(this, menu?.findItem(R.id.action_noti),
                    FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, count)
        }
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var count = pref.getInt("badgecount",0)
        // Home finishes the activity but is not returned early, so the when block and the super
        // call still run.
        if(item.getItemId() == android.R.id.home)
            finish()
        when(item.getItemId()){
            R.id.action_nfc_read -> {
                startActivity(Intent(this, NFCReadActivity::class.java))
            }
            R.id.action_noti -> {
                // Opening messages uses up one unread count. For example, a count of 3 becomes 2
                // and is stored and shown; a count of 1 becomes 0 and the badge is redrawn grey. A
                // count of 0 is left as it is, and MessageActivity opens in every case.
                if(count != 0){
                    count = count-1
                    pref.edit().putInt("badgecount", count).apply()
                    ActionItemBadge.update(item, count)
                    if(count == 0){
                        ActionItemBadge.update(this, item,
                                FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, count)
                    }
                }
                startActivity(Intent(this, MessageActivity::class.java))
            }
            R.id.action_qrcode -> {
                startActivity(Intent(this, SimpleScannerActivity::class.java))
            }
            R.id.action_search -> {
                startActivity(Intent(this, SearchPartListActivity::class.java))
            }
        }
        // Every branch falls through to the superclass result rather than returning true for
        // handled items.
        return super.onOptionsItemSelected(item)
    }
}
