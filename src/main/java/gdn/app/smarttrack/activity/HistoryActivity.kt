/*
 * Shows one drawing's details and its revision history, and opens a chosen revision in
 * RevisionActivity. onCreate reads the company and user settings from the "userlogin" preferences
 * and the drawing data from the intent extras, then calls bindingtoView, which fills the detail
 * views and calls getHistory. getHistory posts to the revision endpoint; on success
 * setRecyclerView builds the list and the loading view switches to content, and on failure the
 * screen shows a toast and closes. The toolbar menu shows a notification badge whose count is
 * stored under "badgecount" in the same preferences.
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
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.santalu.emptyview.EmptyView

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.HistoryAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.CheckPermissionService
import gdn.app.smarttrack.util.ClickListener
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils
import gdn.app.smarttrack.util.RecyclerTouchListener

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HistoryActivity : BaseActivity() {
    private var img: ImageView? = null
    private var txt_desc: TextView? = null
    private var txt_part: TextView? = null
    private var txt_oem: TextView? = null
    private var drawno_title: TextView? = null
    private var oem_title: TextView? = null
    private var txt_stock: TextView? = null
    private var txt_drawno: TextView? = null
    private var txtRevision: TextView? = null
    private var li_item: LinearLayout? = null
    private var navigationView: NavigationView? = null
    private var fab: FloatingActionButton? = null
    private var pref: SharedPreferences? = null
    private var bundle: Bundle? = null
    private var recyclerView: RecyclerView? = null

    private var editor: SharedPreferences.Editor? = null
    /**
     * Tracks the fab toggle: false while the detail panel li_item is visible, true while it is
     * hidden.
     */
    private var ontab: Boolean = false
    private var Name: String? = null
    private var DrawingID: Int = 0
    private var user_id: Int = 0
    private var PartNumber: String? = null
    private var ImageProfile: String? = null
    private var Revision: String? = null
    private var url_history: String? = null
    private var api_token: String? = null
    private var Description: String? = null
    private var StockNumber: String? = null
    private var DrawingNumber: String? = null
    private var OEMNumber: String? = null
    private var SpareNumber: String? = null
    lateinit var layout_loading: EmptyView
    private var ListVersion_Result: JSONArray? = null
    /**
     * Starts as an empty object, so it stays non-null even when the intent carries no usable JSON;
     * bindingtoView then fails on its first getString and leaves the detail views unset.
     */
    private var jsondata: JSONObject? = JSONObject()
    private var CompanyName: String? = ""
    private var CompanyImage: String? = null
    private var loader: Imageloader? = null
    /**
     * A non-zero value overrides company_id, both for the logo source and for the CompanyID sent
     * to the history request.
     */
    private var companyIdConfig: Int = 0
    private var company_id: Int = 0
    private var companyLists = ArrayList<CompanyList>()
    private var lang_id: Int = 0
    private var drawer: DrawerLayout? = null
    private var toolbar: Toolbar? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.history_activity)

        val clsPermission = CheckPermissionService()
        clsPermission.checkPermissionPage(this, "Mobile History Page", this)

        loader = Imageloader(this@HistoryActivity)

        // The same "userlogin" preferences also hold "badgecount", which the menu methods read and
        // update later.
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig = pref!!.getInt("company_idConfig", 0)


        url_history = resources.getString(R.string.GetRevision)
        CompanyName = pref!!.getString("CompanyName", "")
        company_id = pref!!.getInt("company_id", 0)
        CompanyImage = pref!!.getString("CompanyImage", "")
        Name = pref!!.getString("Name", "")

        loader = Imageloader(this@HistoryActivity)

        val imgLogo = findViewById<View>(R.id.icon) as ImageView
        // Example: with companyIdConfig 0 the logo comes from "CompanyImage"; with any other value
        // it comes from "comImage".
        if (companyIdConfig == 0) {
            loader!!.loadImage(CompanyImage, imgLogo)
        } else {
            val comImage = pref!!.getString("comImage", "")
            loader!!.loadImage(comImage, imgLogo)
        }


        fab = findViewById(R.id.fab)
        li_item = findViewById(R.id.linearLayout2)
        layout_loading = findViewById(R.id.layout_loading)
        txt_part = findViewById(R.id.txt1)
        txt_stock = findViewById(R.id.txt_stock)
        txt_drawno = findViewById(R.id.txt_drawno)
        drawno_title = findViewById(R.id.drawno_title)
        txtRevision = findViewById(R.id.txtRevision)
        oem_title = findViewById(R.id.oem_title)
        txt_oem = findViewById(R.id.txt_oem)
        txt_desc = findViewById(R.id.txt4)
        img = findViewById(R.id.img)
        recyclerView = findViewById(R.id.recycler_view)

        toolbar = findViewById(R.id.toolbar)
        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)

        toolbar!!.setTitle("")
        setSupportActionBar(toolbar)
        toolbar!!.setTitleTextColor(Color.WHITE)

        val actionBar = supportActionBar

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        val navigationView1 = findViewById<NavigationView>(R.id.nav_view)
        val drawer1 = findViewById<DrawerLayout>(R.id.drawer_layout)

        // Passes "History" together with the drawer and toolbar fetched above; drawer1 and
        // navigationView1 are the same views as the drawer and navigationView fields.
        NavUtils.setUpNavigationView(navigationView1,this@HistoryActivity,drawer1,toolbar!!,"History")

        // The loading state stays up until getHistory's success handler calls showContent; on
        // failure the activity finishes instead.
        layout_loading.showLoading()

        bundle = intent.extras

        // Without extras, bindingtoView is never called, so no history request is made and the
        // loading state shown above remains.
        if (bundle != null) {
            try {
                // DrawingID defaults to 0 when the extra is absent, and that value is still sent
                // as the DrawingID parameter.
                DrawingID = bundle!!.getInt("DrawingID", 0)
                user_id = bundle!!.getInt("user_id")
                api_token = bundle!!.getString("api_token")
                Revision = bundle!!.getString("Revision")
                val jsonTxt = bundle!!.getString("jsondata", "")
                // jsondata must hold a JSON object; a parse failure is only logged and leaves
                // jsondata empty.
                jsondata = JSONObject(jsonTxt)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            bindingtoView()

        }

        // Returns to FindActivity in a fresh task, clearing this activity and any others beneath
        // it.
        imgLogo.setOnClickListener {
            val intent = Intent(this@HistoryActivity, FindActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

        fab!!.setOnClickListener {
            // The first tap hides the detail panel and shows the remove icon; the next tap shows
            // the panel again with the add icon.
            if (!ontab) {
                ontab = true
                fab!!.setImageResource(R.drawable.outline_remove_white_36)

                li_item!!.visibility = View.GONE
            } else {
                ontab = false
                fab!!.setImageResource(R.drawable.outline_add_white_36)
                li_item!!.visibility = View.VISIBLE
            }
        }


    }

    /**
     * JSONObject.getString throws when a key is missing, so one absent key skips every assignment
     * after it. getHistory sits outside the try block, so the history still loads even when
     * binding fails part way.
     */
    private fun bindingtoView() {
        try {

            PartNumber = jsondata!!.getString("PartNumber")
            ImageProfile = jsondata!!.getString("ImageProfile")
            Description = jsondata!!.getString("Description")
            StockNumber = jsondata!!.getString("StockNumber")
            DrawingNumber = jsondata!!.getString("DrawingNumber")
            OEMNumber = jsondata!!.getString("OEMNumber")
            SpareNumber = jsondata!!.getString("SpareNumber")

            // Only these two company_id values get the colliery and pronto labels; every other
            // company gets the drawing-number and spare labels.
            if (company_id == 21 || company_id == 34) {
                drawno_title!!.text = resources.getString(R.string.colliery_no)
                oem_title!!.text = resources.getString(R.string.pronto_no)
            } else {
                drawno_title!!.text = resources.getString(R.string.top_drawingnum)
                oem_title!!.text = resources.getString(R.string.top_spare)
            }

            txt_part!!.text = PartNumber
            txt_stock!!.text = StockNumber
            txt_drawno!!.text = DrawingNumber
            // txt_oem shows SpareNumber, which matches the spare and pronto labels set on
            // oem_title above; OEMNumber is read but not displayed.
            txt_oem!!.text = SpareNumber
            txt_desc!!.text = Description

            // Revision comes from the intent extras, not from jsondata, and prints as "null" if
            // that extra was missing.
            txtRevision!!.text = getString(R.string.current_revision) + " : " + Revision

            loader!!.loadImage(ImageProfile, img)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        getHistory(DrawingID)

    }

    /**
     * Sends api_token, UserID, CompanyID and DrawingID as form parameters. Example: with
     * companyIdConfig 0 and company_id 5, CompanyID is 5; with companyIdConfig 7, CompanyID is 7.
     */
    private fun getHistory(drawingID: Int) {
        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)
        if (companyIdConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", companyIdConfig)
        }

        params.put("DrawingID", drawingID)


        AsynchttpClient.post(url_history, params, object : JsonHttpResponseHandler() {

            // Only a JSON array response is handled; a failed request closes the screen.
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONArray?) {
                super.onSuccess(statusCode, headers, response)

                // response may be null here; it is passed on as is to HistoryAdapter and to the
                // click handler.
                setRecyclerView(response)
                layout_loading.showContent()
            }

            // The toast shows the throwable's text, then the activity closes without showing the
            // list.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                super.onFailure(statusCode, headers, responseString, throwable)
                Toast.makeText(this@HistoryActivity, "Error : $throwable", Toast.LENGTH_SHORT).show()
                finish()
            }

            // Routes a JSON error body into the string overload, so both failure forms show the
            // same toast and close the screen; a null errorResponse becomes a null string.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }
        })
    }

    /**
     * Runs once per successful response. Each call adds another divider and touch listener, so
     * calling it again on the same RecyclerView would stack them.
     */
    private fun setRecyclerView(jsonRevision: JSONArray?) {
        recyclerView!!.setHasFixedSize(true)
        val adapter = HistoryAdapter(this, jsonRevision)
        recyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        recyclerView!!.adapter = adapter
        recyclerView!!.addOnItemTouchListener(RecyclerTouchListener(this, recyclerView, object : ClickListener {
            override fun onClick(view: View, position: Int) {
                try {
                    // position indexes the same array the adapter was built from, so each row maps
                    // to one revision object.
                    val jsonObject = jsonRevision!!.getJSONObject(position)

                    // Each element must hold a "Revision" object with "RevisionName"; if either is
                    // missing, the JSONException is printed and no screen opens.
                    val jsonObjectRevision = jsonObject.getJSONObject("Revision")
                    val RevisionName = jsonObjectRevision.getString("RevisionName")

                    var intent = Intent(this@HistoryActivity, RevisionActivity::class.java)
                    // Forwards the same drawing JSON and credentials this screen received, plus
                    // the chosen RevisionName.
                    intent.putExtra("jsondata", jsondata!!.toString())
                    intent.putExtra("user_id", user_id)
                    intent.putExtra("api_token", api_token)
                    intent.putExtra("DrawingID", DrawingID)
                    intent.putExtra("RevisionName", RevisionName)
                    startActivity(intent)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun onLongClick(view: View, position: Int) {}
        }))
    }

    override fun onBackPressed() {

        // When the drawer is open it is closed first, but the activity finishes in both cases.
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawers()
        }
        finish()
        return
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main2, menu)
        // set notification
        val badgeCount = pref!!.getInt("badgecount", 0)

        // A positive count shows a red bell with the number; zero shows a grey bell.
        if (badgeCount > 0) {
            ActionItemBadge.update(this@HistoryActivity, menu.findItem(R.id.action_noti),
                    FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, badgeCount)
        } else {
            ActionItemBadge.update(this@HistoryActivity, menu.findItem(R.id.action_noti),
                    FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgeCount)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Home finishes the activity, but the checks below still run and the call still reaches
        // super.
        if (item.itemId == android.R.id.home) {
            finish()
        }


        if (id == R.id.action_qrcode) {
            val intent = Intent(this@HistoryActivity, SimpleScannerActivity::class.java)
            startActivity(intent)
        } else if (id == R.id.action_nfc_read) {
            val intent = Intent(this@HistoryActivity, NFCReadActivity::class.java)
            startActivity(intent)
        } else if (id == R.id.action_search) {
            val intent = Intent(this@HistoryActivity, SearchPartListActivity::class.java)
            startActivity(intent)
        } else if (id == R.id.action_noti) {

            var badgeCount = pref!!.getInt("badgecount", 0)

            // Example: a stored count of 1 becomes 0, is saved, and the badge turns grey. A count
            // already at 0 skips this block, so it never goes negative.
            if (badgeCount != 0) {
                // set notification
                badgeCount--
                pref!!.edit().putInt("badgecount", badgeCount).apply()
                ActionItemBadge.update(item, badgeCount)
                // Starting FindActivity with these flags clears the current task; MessageActivity
                // is started right after it either way.
                startActivity(Intent(this@HistoryActivity, FindActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                if (badgeCount == 0) {
                    ActionItemBadge.update(this@HistoryActivity, item,
                            FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgeCount)
                }
            }
            val intent = Intent(this@HistoryActivity, MessageActivity::class.java)
            startActivity(intent)
        }

        // Every item, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item)
    }

}
