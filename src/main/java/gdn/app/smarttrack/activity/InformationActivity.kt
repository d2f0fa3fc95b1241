/*
 * Shows the details of one part. It reads login data from the "userlogin" preferences and loads a
 * company logo. If the launching intent carries extras, it posts the drawing, user, token and
 * company to a part-info endpoint. On success, the response's PartInfo object fills the header
 * texts and picture, and its General object feeds the first of two tabs built by setupViewPager; a
 * JSON or network failure shows a toast and closes the screen. The toolbar badge mirrors the
 * shared "badgecount" counter, which the notification item decrements.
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
import gdn.app.smarttrack.fragment.General
import gdn.app.smarttrack.fragment.Option
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.CheckPermissionService
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import org.json.JSONException
import org.json.JSONObject

class InformationActivity : BaseActivity() {
    private var bundle: Bundle? = null
    private var editor: SharedPreferences.Editor? = null
    private var lang_id: Int = 0
    /**
     * Taken from the intent extras; it is sent with the request and passed to the Option tab, and
     * stays 0 when the intent has no extras.
     */
    private var DrawingID: Int = 0
    /**
     * Read from preferences with default 0. It is sent as CompanyID only when no configured
     * company exists, and it alone decides the header labels in onSuccess.
     */
    private var company_id: Int = 0
    private var DrawingNumber: String? = null
    private var OEMNumber: String? = null
    private var SpareNumber: String? = null
    private var Revision: String? = null
    private var StockNumber: String? = null
    private var api_token: String? = null
    private var user_id: Int = 0
    private var desc: String? = null
    private var img: String? = null
    private var partnumber: String? = null
    /**
     * True while the fab has collapsed the header block li_item, false while it is shown.
     */
    private var ontab: Boolean = false

    private lateinit var url_partinfo: String

    /**
     * Assigned only inside onSuccess, so reading it before a successful response throws
     * UninitializedPropertyAccessException.
     */
    lateinit var json_partInfo: JSONObject
    /**
     * Stays null until the response arrives; setupViewPager turns it into the string handed to the
     * General tab.
     */
    private var json_General: JSONObject? = null
    private var json_Stock: JSONObject? = null
    private var json_Cost: JSONObject? = null
    private var json_Shipping: JSONObject? = null
    private var json_Properties: JSONObject? = null

    lateinit var layout_loading: EmptyView

    private var CompanyName: String? = null
    private var CompanyImage: String? = null
    private var Name: String? = null

    lateinit var li_item: LinearLayout

    private lateinit var pref: SharedPreferences
    internal var img_url = "http://www.catalog.example/Content/Images/Upload/"

    private lateinit var mViewPager: ViewPager
    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter
    private lateinit var toolbar: Toolbar
    private lateinit var txt1: TextView
    private lateinit var txt2: TextView
    private lateinit var txtRevision: TextView
    private lateinit var txt_oem: TextView
    private lateinit var txt_drwano: TextView
    private lateinit var txt_stock: TextView
    private lateinit var oem_title: TextView
    private lateinit var imgview: ImageView
    private lateinit var loader: Imageloader
    private lateinit var drawno_title: TextView

    private lateinit var tabLayout: TabLayout

    private lateinit var navigationView: NavigationView
    private lateinit var drawer: DrawerLayout
    private lateinit var fab: FloatingActionButton
    private val companyLists = ArrayList<CompanyList>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.information_activity)
        CheckPermissionService().checkPermissionPage(this, "Mobile Information Page", this)

        // Missing keys fall back to 0 for the ints and "" for the strings, so a user without saved
        // data gets company 0 and blank names.
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        // A nonzero value overrides the user's own company both for the logo here and for
        // CompanyID in getPartInfoView. For example, 0 loads CompanyImage and sends company_id,
        // while 5 loads "comImage" and sends 5.
        val company_idConfig = pref.getInt("company_idConfig", 0)
        this.CompanyName = pref.getString("CompanyName", "")
        this.CompanyImage = pref.getString("CompanyImage", "")
        this.company_id = pref.getInt("company_id", 0)
        this.Name = pref.getString("Name", "")

        url_partinfo = resources.getString(R.string.url_getpartinfomation)
        loader = Imageloader(this)

        val imgviewConfig = findViewById<View>(R.id.icon) as ImageView
        li_item = findViewById(R.id.linearLayout2)
        fab = findViewById(R.id.fab)
        layout_loading = findViewById<View>(R.id.layout_loading) as EmptyView

        if (company_idConfig == 0) {
            loader.loadImage(this.CompanyImage, imgviewConfig)
        } else {
            loader.loadImage(pref.getString("comImage", ""), imgviewConfig)
        }

        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        // Cleared so the toolbar shows no title text beside the up arrow.
        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(Color.WHITE)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        tabLayout = findViewById<View>(R.id.tabs) as TabLayout
        mViewPager = findViewById<View>(R.id.container) as ViewPager
        imgview = findViewById<View>(R.id.imgdraw) as ImageView
        txt1 = findViewById<View>(R.id.txt1) as TextView
        txtRevision = findViewById<View>(R.id.draw_revision) as TextView
        txt2 = findViewById<View>(R.id.txt4) as TextView
        drawno_title = findViewById<View>(R.id.drawno_title) as TextView
        oem_title = findViewById<View>(R.id.oem_title) as TextView
        txt_drwano = findViewById<View>(R.id.txt_drawno) as TextView
        txt_oem = findViewById<View>(R.id.txt_oem) as TextView
        txt_stock = findViewById<View>(R.id.txt_stock) as TextView
        // The tabs are linked before any adapter exists; their titles appear once onSuccess sets
        // the two-fragment adapter.
        tabLayout!!.setupWithViewPager(mViewPager)
        navigationView = findViewById<View>(R.id.nav_view) as NavigationView
        drawer = findViewById(R.id.drawer_layout)

        NavUtils.setUpNavigationView(navigationView, this, drawer, toolbar, "Information")

        // Each tap flips ontab and swaps the icon: the first tap hides the header and shows the
        // remove icon, and the next tap restores both.
        fab.setOnClickListener {
            if (!ontab) {
                ontab = true
                fab.setImageResource(R.drawable.outline_remove_white_36)
                li_item!!.visibility = View.GONE
            } else {
                ontab = false
                fab.setImageResource(R.drawable.outline_add_white_36)
                li_item!!.visibility = View.VISIBLE
            }
        }
        // Loading is shown before the request. Without extras no request is sent, so the screen
        // stays in its loading state.
        layout_loading.showLoading()
        this.bundle = intent.extras
        if (bundle != null) {
            DrawingID = this.bundle!!.getInt("DrawingID")
            user_id = this.bundle!!.getInt("user_id")
            api_token = this.bundle!!.getString("api_token")
            getPartInfoView(DrawingID, user_id, api_token, company_idConfig)
        }


        // Tapping the logo opens FindActivity in a cleared task and closes this screen, so back
        // does not return here.
        imgviewConfig.setOnClickListener {
            val intent = Intent(this@InformationActivity, FindActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

    }

    /**
     * Builds the form parameters and posts them. The CompanyID rule repeats onCreate's logo rule:
     * company_idConfig wins when nonzero, otherwise company_id is used.
     */
    private fun getPartInfoView(DrawingID: Int, user_id: Int, api_token: String?, company_idConfig: Int) {
        val params = RequestParams()
        //Parameter parts
        params.put("api_token", api_token)
        params.put("DrawingID", DrawingID)
        params.put("UserID", user_id)
        if (company_idConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", company_idConfig)
        }


        AsynchttpClient.post(url_partinfo, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                try {

                    json_General = response!!.getJSONObject("General")
                    json_partInfo = response.getJSONObject("PartInfo")

                    // getString throws JSONException when a key is missing, so all eight PartInfo
                    // fields are required; one missing field sends control to the catch, which
                    // toasts and finishes.
                    Revision = json_partInfo!!.getString("Revision")
                    partnumber = json_partInfo!!.getString("PartNumber")
                    desc = json_partInfo!!.getString("Description")
                    img = json_partInfo!!.getString("ImageProfile")
                    StockNumber = json_partInfo!!.getString("StockNumber")
                    DrawingNumber = json_partInfo!!.getString("DrawingNumber")
                    OEMNumber = json_partInfo!!.getString("OEMNumber")
                    SpareNumber = json_partInfo!!.getString("SpareNumber")

                    // Companies 21 and 34 label the numbers as colliery and Pronto numbers
                    if (company_id == 21 || company_id == 34) {
                        drawno_title.text = resources.getString(R.string.colliery_no)
                        oem_title.text = resources.getString(R.string.pronto_no)
                    } else {
                        drawno_title.text = resources.getString(R.string.top_drawingnum)
                        oem_title.text = resources.getString(R.string.top_spare)
                    }

                    // The OEM row shows SpareNumber, matching the spare or Pronto label chosen
                    // above.
                    txt1.text = partnumber
                    txt_stock.text = StockNumber
                    txt_drwano.text = DrawingNumber
                    txt_oem.text = SpareNumber
                    txt2.text = desc
                    // With a Revision of "B" this reads as the current_revision string followed by
                    // " : B".
                    txtRevision.text = getString(R.string.current_revision) + " : " + Revision
                    loader.loadImage(img, imgview)

                    // Fragments are created only here, after json_General is filled, so the
                    // General tab never receives an empty object from an earlier call.
                    setupViewPager(mViewPager)
                    mViewPager!!.adapter = mSectionsPagerAdapter

                    // Content is revealed only after every header view and the pager are filled;
                    // an exception above leaves the loader showing until finish.
                    layout_loading.showContent()
                } catch (e: JSONException) {
                    Toast.makeText(this@InformationActivity, "" + e, Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                    finish()
                }

            }

            // Any HTTP or connection error shows the throwable's text and closes the screen, so
            // the user never sees an empty part page.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                super.onFailure(statusCode, headers, responseString, throwable)
                Toast.makeText(this@InformationActivity, "Error : $throwable", Toast.LENGTH_SHORT).show()
                finish()
            }

            // The JSON-bodied failure variant forwards to the string variant, passing the error
            // body as text, or null when there is none.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }
        })


    }

    /**
     * The addFragment order fixes the tab order: General at position 0, Option at position 1. If
     * json_General is still null, Kotlin's toString yields the string "null".
     */
    private fun setupViewPager(viewPager: ViewPager?) {

        val f1 = General.newInstance(json_General.toString())
        val f2 = Option.newInstance(DrawingID)

        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        mSectionsPagerAdapter.addFragment(f1, resources.getString(R.string.general))
        mSectionsPagerAdapter.addFragment(f2, resources.getString(R.string.option))
        viewPager!!.adapter = mSectionsPagerAdapter
    }

    /**
     * The bell badge is red when the stored count is positive and grey with the count otherwise; a
     * missing key counts as 0.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)

        val cartCount = pref.getInt("badgecount", 0)
        if (cartCount > 0) {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, cartCount)
        } else {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, cartCount)
        }
        return true
    }

    /**
     * An open drawer is closed, but finish still runs in both cases, so back always leaves this
     * screen.
     */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
        }

        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        val id = item.itemId
        // Home finishes the activity, yet the checks below still run for the same item.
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
            // The count never goes below 0. For example, 3 becomes 2, is saved, updates the badge
            // and opens FindActivity; going from 1 to 0 also turns the badge grey. At 0 nothing
            // changes.
            var cartCount = pref.getInt("badgecount", 0)
            if (cartCount != 0) {
                cartCount--
                pref.edit().putInt("badgecount", cartCount).apply()
                ActionItemBadge.update(item, cartCount)

                startActivity(Intent(this, FindActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                if (cartCount == 0) {
                    ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, cartCount)
                }
            }
            // Runs on every notification tap, whether or not the counter was decremented.
            startActivity(Intent(this, MessageActivity::class.java))
        }

        // The superclass result is returned for all items, including those handled above.
        return super.onOptionsItemSelected(item)
    }
}
