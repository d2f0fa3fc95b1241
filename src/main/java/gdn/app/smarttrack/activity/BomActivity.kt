/*
 * Shows a bill-of-materials screen for one drawing. onCreate reads login values from the
 * "userlogin" preferences, binds the views and, when the launching intent carries extras, calls
 * getBom to post the DrawingID to the url_bom endpoint. The JSON reply fills the part header and
 * the PDF icon, then setupViewPager builds Lower and Upper fragments from the BomLower and
 * BomUpper arrays and attaches them to the ViewPager under the tab strip. A loading view covers
 * the screen until that reply is parsed, and a parse error or HTTP failure shows a toast and
 * closes the activity. The toolbar menu opens other screens and keeps a notification badge count
 * in the same preferences.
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
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.santalu.emptyview.EmptyView

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.SectionsPagerAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.fragment.Lower
import gdn.app.smarttrack.fragment.Upper
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.CheckPermissionService
import gdn.app.smarttrack.util.DownloadTask
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BomActivity : BaseActivity() {

    /**
     * Holds the launching intent's extras; it is read only in onCreate, for DrawingID and
     * Revision.
     */
    private var bundle: Bundle? = null
    private var mViewPager: ViewPager? = null
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    lateinit var toolbar: Toolbar
    lateinit var txt1: TextView
    lateinit var txt2: TextView
    lateinit var drawno_title: TextView
    lateinit var oem_title: TextView
    lateinit var txt_drwano: TextView
    lateinit var txtRevision: TextView
    lateinit var txt_oem: TextView
    lateinit var txt_stock: TextView
    lateinit var txt_nopart: TextView
    lateinit var img: ImageView
    lateinit var img_pdf:ImageView
    lateinit var btn: Button
    lateinit var fab: FloatingActionButton
    private var lower: Boolean = false
    private var DrawingID: Int = 0
    private var Name: String? = null
    private var Revision: String? = null
    /**
     * LowLevel and TopLevel hold the BomLower and BomUpper arrays from the last successful reply
     * and stay null until one arrives.
     */
    private var LowLevel: JSONArray? = null
    private var TopLevel: JSONArray?=null
    private var url_bom: String? = null
    private var PartInfo: JSONObject? = null

    private var PartNumber: String? = null
    private var CompanyPartNumber: String? = null
    private var Description: String? = null
    private var ImageProfile: String? = null
    private var StockNumber: String? = null
    private var DrawingNumber: String? = null
    private var OEMNumber: String? = null
    private var SpareNumber: String? = null
    private var loader: Imageloader? = null
    private var CompanyName: String? = null
    private var CompanyImage: String? = null

    private var pref: SharedPreferences? = null
    lateinit var editor: SharedPreferences.Editor

    private var drawer: DrawerLayout? = null
    lateinit var navigationView: NavigationView
    lateinit var layout_loading: EmptyView
    /**
     * Starts false; each fab tap flips it, swaps the fab icon and toggles li_item between VISIBLE
     * and GONE.
     */
    private var ontab = false
    private var company_id = 0
    private var user_id = 0
    private var api_token: String? = null
    lateinit var li_item: LinearLayout
    lateinit var tabLayout : TabLayout

    lateinit var recyclerView : RecyclerView

    /**
     * Filled from the reply's "Pdf" field; an empty string means no document, which greys the icon
     * and makes a pdf tap do nothing.
     */
    private var pdf = ""
    private var companyLists = ArrayList<CompanyList>()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bom_activity)
        CheckPermissionService().checkPermissionPage(this, "Mobile BOM Page", this);
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        // Picks the header logo source: 0 loads CompanyImage, and any other value loads the
        // "comImage" preference instead.
        val company_idConfig = pref!!.getInt("company_idConfig", 0)
        CompanyName = pref!!.getString("CompanyName", "")
        CompanyImage = pref!!.getString("CompanyImage", "")
        company_id = pref!!.getInt("company_id", 0)
        Name = pref!!.getString("Name", "")
        url_bom = resources.getString(R.string.url_bom)

        loader = Imageloader(this)
        val img_profile = findViewById<ImageView>(R.id.icon)

        if (company_idConfig == 0){
            loader!!.loadImage(CompanyImage, img_profile)
        }else{
            loader!!.loadImage(pref!!.getString("comImage", ""),img_profile)
        }
        tabLayout = findViewById(R.id.tabs)
        mViewPager = findViewById(R.id.container)
        layout_loading = findViewById(R.id.layout_loading)
        fab = findViewById(R.id.fab) as FloatingActionButton
        li_item = findViewById(R.id.linearLayout2) as LinearLayout
        txt1 = findViewById(R.id.txt1)
        txt2 = findViewById(R.id.txt4)
        drawno_title = findViewById(R.id.drawno_title)
        oem_title = findViewById(R.id.oem_title)
        txt_drwano = findViewById(R.id.txt_drawno)
        txtRevision = findViewById(R.id.txtRevision)
        txt_oem = findViewById(R.id.txt_oem)
        txt_stock = findViewById(R.id.txt_stock)
        img = findViewById(R.id.img)
        img_pdf = findViewById(R.id.pdf)
        toolbar = findViewById(R.id.toolbar)
        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout) as DrawerLayout

        // The tabs are linked before any adapter exists, so they stay empty until getBom's success
        // path installs one.
        tabLayout.setupWithViewPager(mViewPager)

        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(Color.WHITE)

        NavUtils.setUpNavigationView(findViewById(R.id.nav_view), this, findViewById(R.id.drawer_layout), toolbar, "Bom")

        // Only the success path of getBom calls showContent; every failure path finishes the
        // activity instead.
        layout_loading.showLoading()

        val extras = intent.extras
        bundle = extras

        // Without extras getBom never runs, so the loading view stays up and the pager stays
        // empty.
        if (extras != null) {
            DrawingID = bundle!!.getInt("DrawingID")
            Revision = bundle!!.getString("Revision")
            getBom(DrawingID)
        }

        // NEW_TASK together with CLEAR_TASK drops the existing back stack, so FindActivity becomes
        // the root and this screen is also finished.
        img_profile.setOnClickListener {
            val intent = Intent(this, FindActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

        // Trace: the first tap sets ontab to true, shows the remove icon and hides li_item; the
        // second tap restores the add icon and the visible block.
        fab.setOnClickListener {
            if(!ontab){
                ontab = true
                fab.setImageResource(R.drawable.outline_remove_white_36);
                li_item.setVisibility(View.GONE)
            }else{
                ontab = false
                fab.setImageResource(R.drawable.outline_add_white_36);
                li_item.setVisibility(View.VISIBLE)
            }

        }

        // A download starts only when a PDF reference arrived and company_id is not 57; in every
        // other case the tap is ignored.
        img_pdf.setOnClickListener {
            if (pdf != "") {
                if (company_id != 57){
                    DownloadTask(this, pdf)
                }
            }
        }
    }

    /**
     * Reads UserID and api_token from preferences at call time and posts them with drawingID as
     * form parameters; the handler's callbacks run after the request completes, by which point
     * onCreate has already bound every view they write to.
     */
    private fun getBom(drawingID: Int) {

        user_id = pref!!.getInt("UserID", 0)
        api_token = pref!!.getString("api_token", "")

        var params = RequestParams()
        params.put("api_token", api_token)
        params.put("DrawingID", drawingID)
        params.put("UserID", user_id)

        AsynchttpClient.post(url_bom, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                try {

                    // getString, getJSONArray and getJSONObject throw JSONException when a key is
                    // missing, so any absent field skips the rest of this block and lands in the
                    // catch that closes the screen.
                    pdf = response!!.getString("Pdf")
                    LowLevel = response!!.getJSONArray("BomLower")
                    TopLevel = response!!.getJSONArray("BomUpper")
                    PartInfo = response!!.getJSONObject("PartInfo")


                    PartNumber = PartInfo!!.getString("PartNumber")
                    Description = PartInfo!!.getString("Description")
                    ImageProfile = PartInfo!!.getString("ImageProfile")
                    StockNumber = PartInfo!!.getString("StockNumber")
                    DrawingNumber = PartInfo!!.getString("DrawingNumber")
                    OEMNumber = PartInfo!!.getString("OEMNumber")
                    SpareNumber = PartInfo!!.getString("SpareNumber")
                    val revision = PartInfo!!.getString("Revision");

                    // Company ids 21 and 34 get the colliery_no and pronto_no labels for the two
                    // number rows; every other company gets top_drawingnum and top_spare. The
                    // values shown under those labels are the same in both cases.
                    if(company_id == 21 || company_id == 34){
                        drawno_title.text = resources.getString(R.string.colliery_no)
                        oem_title.text = resources.getString(R.string.pronto_no)
                    }else{
                        drawno_title.text = resources.getString(R.string.top_drawingnum)
                        oem_title.text = resources.getString(R.string.top_spare)
                    }

                    txt1.text = PartNumber
                    txt_stock.text = StockNumber
                    txt_drwano.text = DrawingNumber
                    // The second number row shows SpareNumber, whichever label was chosen above.
                    txt_oem.text = SpareNumber
                    txt2.text = Description
                    // Example: a revision of "B" displays the current_revision text followed by "
                    // : B".
                    txtRevision.text = getString(R.string.current_revision) +" : "+ revision
                    loader!!.loadImage(ImageProfile, img)

                    // An empty Pdf value selects the grey icon, which matches the empty-string
                    // check in the pdf click listener.
                    if (pdf == ""){
                        img_pdf.setImageResource(R.drawable.pdfgray);
                    }else{
                        img_pdf.setImageResource(R.drawable.pdf);
                    }


                    // The revision from PartInfo, not the one passed in the extras, is handed to
                    // both fragments.
                    setupViewPager(mViewPager!!, LowLevel, TopLevel, revision!!)

                    mViewPager!!.setAdapter(mSectionsPagerAdapter)

                    // The content is revealed only after the header fields, icon and pager have
                    // all been filled.
                    layout_loading.showContent()

                } catch (e: JSONException) {
                    e.printStackTrace()
                    Toast.makeText(this@BomActivity, "Error : $e", Toast.LENGTH_SHORT).show()
                    finish()
                }

            }

            // Covers failures where the body arrived as plain text: the error is shown and the
            // activity closes.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                super.onFailure(statusCode, headers, responseString, throwable)
                Toast.makeText(this@BomActivity, "Error : $throwable", Toast.LENGTH_SHORT).show()
                finish()
            }

            // A JSON error body is converted to text, or null when there is none, and passed to
            // the string overload so both failure kinds end the same way.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }
        })

    }

    /**
     * Each fragment receives its array serialized as a JSON string plus the revision; a null array
     * becomes the text "null" through Kotlin's nullable toString. Lower is added first, so it is
     * tab 0 and Upper is tab 1, and each call creates a new adapter that replaces the previous
     * one.
     */
    private fun setupViewPager(viewPager: ViewPager, LowLevel: JSONArray?,TopLevel: JSONArray?, Revision: String) {

        val upper =  Upper.newInstance(TopLevel.toString(), Revision)
        val lower = Lower.newInstance(LowLevel.toString(), Revision)
        val adapter = SectionsPagerAdapter(supportFragmentManager)
        mSectionsPagerAdapter = adapter

        mSectionsPagerAdapter?.addFragment(lower, resources.getString(R.string.lower))
        mSectionsPagerAdapter?.addFragment(upper, resources.getString(R.string.upper))
        viewPager.setAdapter(mSectionsPagerAdapter)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        // The count comes from the "badgecount" preference that the action_noti handler
        // decrements; above 0 the bell gets a red badge with the number, otherwise it is grey.
        val badgeCount = pref!!.getInt("badgecount", 0)

        if (badgeCount > 0) {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, badgeCount
            );
        } else {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgeCount
            );
        }
        return true
    }

    override fun onBackPressed() {
        // Closes the drawer when it is open and then finishes the activity in both cases.
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawers()
        }
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var id = item.getItemId()

        // The home button finishes the activity, but control still falls through to the when block
        // and the super call below.
        if (item.getItemId() == android.R.id.home) {
            finish()
        }

        when (id) {

            R.id.action_qrcode -> {
                val barintent = Intent(this, SimpleScannerActivity::class.java)
                startActivity(barintent)
            }
            // Trace with a stored count of 3: the count is saved as 2, the badge is updated,
            // FindActivity is started on a cleared task and then MessageActivity is started as
            // well. When the count reaches 0 the badge is repainted grey. With a stored 0, the
            // count is left unchanged and only MessageActivity opens.
            R.id.action_noti -> {
                var badgeCount = pref!!.getInt("badgecount", 0)
                if (badgeCount != 0) {
                    badgeCount = badgeCount - 1
                    // The decremented value is written back so that onCreateOptionsMenu on any
                    // later screen reads the same count.
                    pref!!.edit().putInt("badgecount", badgeCount).apply()
                    ActionItemBadge.update(item, badgeCount)
                    val intent = Intent(this, FindActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)

                    if (badgeCount == 0) {
                        ActionItemBadge.update(
                            this,
                            item,
                            FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgeCount
                        );
                    }
                }
                val intent = Intent(this, MessageActivity::class.java)
                startActivity(intent)
            }

            R.id.action_nfc_read -> {
                val nfc_barcode = Intent(this, NFCReadActivity::class.java)
                startActivity(nfc_barcode)
            }
            R.id.action_search -> {
                val intent = Intent(this@BomActivity, SearchPartListActivity::class.java)
                startActivity(intent)
            }

        }

        // The superclass result is returned for every item, including those already handled above,
        // rather than returning true after handling.
        return super.onOptionsItemSelected(item)
    }



}
