/*
 * Shows one part's details and its list of part-book rows for a drawing id passed in the launching
 * intent. onCreate reads login values from the "userlogin" preferences, picks the header logo,
 * binds the views, sets up the drawer through NavUtils and puts the screen into a loading state.
 * If extras are present, getPartBook posts the token, drawing id and user id to the configured
 * URL. A successful JSON reply fills the text fields, image, PDF icon and RecyclerView, and only
 * then replaces the loading view with content; a reply missing a key closes the screen. Menu items
 * open other screens, and the notification item lowers a badge count kept in the same preferences.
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
import gdn.app.smarttrack.adapter.PartBookListAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.DownloadTask
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PartBooksActivity : BaseActivity() {

    private var Name: String? = null
    private var CompanyImage: String? = null
    private var CompanyName: String? = null
    private var api_token: String? = null
    private var url_getpartbook: String? = null
    private var company_id: Int = 0
    private var user_id: Int = 0
    private var DrawingID: Int = 0
    /**
     * Opened in onCreate and read again by getPartBook and both menu callbacks, so those must run
     * after onCreate.
     */
    lateinit var pref: SharedPreferences
    private var toolbar: Toolbar? = null
    private var editor: SharedPreferences.Editor? = null
    private var bundle: Bundle? = null
    internal var url_pdf: String? = null
    /**
     * Assigned only inside the success callback; reading either lateinit field before a reply
     * arrives throws UninitializedPropertyAccessException.
     */
    lateinit var PartInfo: JSONObject
    lateinit var PartBooksList: JSONArray
    private var companyLists = ArrayList<CompanyList>()
    private var li_item: LinearLayout? = null
    internal var loader: Imageloader? = null
    private var recyclerView: RecyclerView? = null
    internal var txt1: TextView? = null
    internal var txt2: TextView? = null
    internal var txt_drwano: TextView? = null
    internal var txt_oem: TextView? = null
    internal var txt_stock: TextView? = null
    internal var PartNumber: String? = null
    internal var DrawingNumber: String? = null
    internal var OEMNumber: String? = null
    internal var ImageProfile: String? = null
    private var fab: FloatingActionButton? = null
    private var navigationView: NavigationView? = null
    private var drawer: DrawerLayout? = null
    internal var StockNumber: String? = null
    /**
     * False while the details panel is visible; the floating button flips it on each tap.
     */
    private var ontab = false
    lateinit var layout_loading: EmptyView
    internal var img: ImageView? = null
    internal var pdf: ImageView? = null
    internal var Description: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.partbooks_activity)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        // A value of 0 selects the CompanyImage logo; any other value selects the one stored under
        // "comImage".
        val configs = pref.getInt("company_idConfig", 0)
        company_id = pref.getInt("company_id", 0)
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")
        url_getpartbook = resources.getString(R.string.url_getpartbook)
        loader = Imageloader(this)
        val icon = findViewById<View>(R.id.icon) as ImageView
        layout_loading = findViewById(R.id.layout_loading)
        if (configs == 0) {
            loader!!.loadImage(CompanyImage, icon)
        } else {
            val comImage = pref.getString("comImage", "")
            loader!!.loadImage(comImage, icon)
        }
        fab = findViewById(R.id.fab) as FloatingActionButton
        li_item = findViewById(R.id.linearLayout2) as LinearLayout
        toolbar = findViewById(R.id.tool_bar)
        img = findViewById(R.id.img_cs)
        pdf = findViewById(R.id.pdf) as ImageView
        recyclerView = findViewById(R.id.recycler_view)
        pdf = findViewById(R.id.pdf)
        txt1 = findViewById(R.id.txt1)
        txt2 = findViewById(R.id.txt4)
        txt_drwano = findViewById(R.id.txt_drawno)
        txt_oem = findViewById(R.id.txt_oem)
        txt_stock = findViewById(R.id.txt_stock)
        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)
        toolbar!!.title = ""
        setSupportActionBar(toolbar)
        toolbar!!.setTitleTextColor(Color.WHITE)
        val view: NavigationView = findViewById(R.id.nav_view)
        val layout: androidx.drawerlayout.widget.DrawerLayout = findViewById(R.id.drawer_layout)
        NavUtils.setUpNavigationView(view, this@PartBooksActivity, layout, toolbar!!,"PartBooks")
        // The loading view stays up until the success callback calls showContent, so with no
        // extras, and hence no request, it is never replaced.
        layout_loading.showLoading()
        val intent = intent
        bundle = intent.extras
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a bundle without "DrawingID" still sends
            // a request, with id 0.
            DrawingID = bundle!!.getInt("DrawingID")
            getPartBook(DrawingID)
        }
        icon.setOnClickListener {
            var intent = Intent(this@PartBooksActivity, FindActivity::class.java)
            // Together these flags clear the existing task, so FindActivity starts as the only
            // activity and this one also finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
        // Toggles the part details panel
        fab!!.setOnClickListener {
            // The first tap hides the panel and shows the remove icon; the second restores the
            // panel and the add icon.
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
     * The user id and token are read from preferences at call time, defaulting to 0 and an empty
     * string when absent, and sent with the drawing id as form parameters.
     */
    private fun getPartBook(DrawingID: Int) {

        user_id = pref.getInt("UserID", 0)
        api_token = pref.getString("api_token", "")

        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("DrawingID", DrawingID)
        params.put("UserID", user_id)

        // Only the JSON-object success callback is overridden, so the content view is shown on
        // that path alone.
        AsynchttpClient.post(url_getpartbook, params,

                object : JsonHttpResponseHandler() {
                    override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                        super.onSuccess(statusCode, headers, response)
                        try {
                            // getString and getJSONArray throw JSONException when a key is
                            // missing; the screen then says so and closes.
                            url_pdf = response!!.getString("Pdf")
                            PartBooksList = response.getJSONArray("PartBooksList")
                            PartInfo = response.getJSONObject("PartInfo")
                            PartNumber = PartInfo.getString("PartNumber")
                            Description = PartInfo.getString("Description")
                            ImageProfile = PartInfo.getString("ImageProfile")
                            StockNumber = PartInfo.getString("StockNumber")
                            DrawingNumber = PartInfo.getString("DrawingNumber")
                            OEMNumber = PartInfo.getString("OEMNumber")

                            // The UI is filled only after every key has been read, so a missing
                            // key leaves all of these views unchanged.
                            txt1!!.text = PartNumber
                            txt_stock!!.text = StockNumber
                            txt_drwano!!.text = DrawingNumber
                            txt_oem!!.text = OEMNumber
                            txt2!!.text = Description
                            loader!!.loadImage(ImageProfile, img)
                            // An empty "Pdf" value shows the grey icon and attaches no click
                            // listener; any other value attaches a listener that builds a
                            // DownloadTask with that URL.
                            if (url_pdf == "") {
                                pdf!!.setImageResource(R.drawable.pdfgray)
                            } else {
                                pdf!!.setImageResource(R.drawable.pdf)
                                pdf!!.setOnClickListener { DownloadTask(this@PartBooksActivity, url_pdf!!) }
                            }
                            setRecyclerView(PartBooksList)
                            layout_loading.showContent()

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Toast.makeText(this@PartBooksActivity, "Error : $e", Toast.LENGTH_SHORT).show()
                            finish()
                        }

                    }

                })

    }

    /**
     * Builds a fresh adapter over the JSON array on each call and adds another divider decoration
     * to the same RecyclerView.
     */
    internal fun setRecyclerView(PartBooksList: JSONArray) {
        // Declares that adapter changes do not change the RecyclerView's own size, letting it skip
        // relayout of itself.
        recyclerView!!.setHasFixedSize(true)
        val adapter = PartBookListAdapter(this, PartBooksList)
        val mLayoutManager = LinearLayoutManager(this,
                RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = mLayoutManager
        val theFruitsDecorator = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        recyclerView!!.addItemDecoration(theFruitsDecorator)
        recyclerView!!.adapter = adapter
    }


    /**
     * The activity finishes in both branches; the drawer is only closed first when it is open.
     */
    override fun onBackPressed() {
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawers()
        }
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        // A count above 0 gives a red badge; 0 or below gives a grey one, with the count passed
        // either way.
        val badgecount = pref!!.getInt("badgecount", 0)
        if (badgecount > 0) {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, badgecount)
        } else {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgecount)

        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Home finishes the activity but does not return, so the id chain and the super call still
        // run.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        if (id == R.id.action_qrcode) {
            startActivity(Intent(this, SimpleScannerActivity::class.java))

        } else if (id == R.id.action_nfc_read) {
            startActivity(Intent(this, NFCReadActivity::class.java))

        } else if (id == R.id.action_search) {
            startActivity(Intent(this, SearchPartListActivity::class.java))

        } else if (id == R.id.action_noti) {
            // With a stored count of 3 this writes 2, shows 2 on the badge and starts
            // FindActivity; from 1 it writes 0 and turns the badge grey; at 0 nothing is written
            // and only MessageActivity below is started.
            var badgecount1 = pref!!.getInt("badgecount", 0)

            if (badgecount1 != 0) {
                badgecount1--
                pref!!.edit().putInt("badgecount", badgecount1).apply()
                ActionItemBadge.update(item, badgecount1)

                startActivity(Intent(this,
                        FindActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                if (badgecount1 == 0) {
                    ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgecount1)

                }
            }
            startActivity(Intent(this, MessageActivity::class.java))
        }


        // Returns whatever the base class reports, even when an item above was handled.
        return super.onOptionsItemSelected(item)
    }
}
