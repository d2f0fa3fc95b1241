/*
 * Shows the details of one site plan part. On create it reads login and company values from the
 * "userlogin" preferences and three required intent extras, then posts them to the
 * GetSitePlanPartInfo endpoint. The JSON reply is turned by Gson into a SitePlanPart and a
 * SitePlanDrawingInfo. These fill the part's name and image and the drawing's number, description
 * and image, and tapping either image opens a preview dialog. The drawing ID from the reply is
 * kept for the later jump to ProductDetailActivity. The toolbar menu also keeps a notification
 * badge count in the same preferences under "badgecount".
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
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.santalu.emptyview.EmptyView

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.dialog.ImagePreviewDialog
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.models.SitePlanDrawingInfo
import gdn.app.smarttrack.models.SitePlanPart
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class SitePartActivity : BaseActivity() {

    lateinit var pref: SharedPreferences
    private var toolbar: Toolbar? = null
    private var loader: Imageloader? = null
    private var api_token: String? = null
    private var user_id: Int = 0
    /**
     * A nonzero value overrides company_id as the CompanyID sent to the server and selects the
     * "comImage" logo instead of CompanyImage.
     */
    var companyIdConfig: Int = 0
    private var url_getSitePlanPartInfo: String? = null
    private var exit: Boolean = false
    lateinit var editor: SharedPreferences.Editor
    private var drawer: DrawerLayout? = null
    private var navigationView: NavigationView? = null
    private var company_id: Int = 0
    var companyLists: ArrayList<CompanyList> = ArrayList()
    private var recyclerView: RecyclerView? = null
    private var tabLayout: TabLayout? = null
    private var CompanyImage: String? = ""
    private var Name: String? = ""
    private var CompanyName: String? = ""
    private var buttonId: String = ""
    private var siteProjID: String = ""
    private var siteCateID: String = ""
    /**
     * Stays 0 until a successful response sets it, so navigateToInformation sends 0 if it is
     * tapped before the reply arrives.
     */
    private var drawingID: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sitepart)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)

        // Only the relative endpoint name; AsynchttpClient.post receives it as given.
        this.url_getSitePlanPartInfo = "GetSitePlanPartInfo"

        this.companyIdConfig = pref.getInt("company_idConfig", 0)

        // All three extras are required: !! throws if the launching intent lacks any of them.
        // buttonId is later sent as SitePartID.
        this.buttonId = intent.getStringExtra("buttonId")!!
        this.siteProjID = intent.getStringExtra("siteProjID")!!
        this.siteCateID = intent.getStringExtra("siteCateID")!!

        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")

        this.loader = Imageloader(this.application)

        val profileImg = findViewById<View>(R.id.icon) as ImageView
        // Logo choice, for example companyIdConfig 0 loads CompanyImage, while companyIdConfig 5
        // loads the stored "comImage".
        if (this.companyIdConfig == 0) {
            this.loader!!.loadImage(CompanyImage, profileImg)
        } else {
            this.loader!!.loadImage(pref.getString("comImage", ""), profileImg)
        }

        toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar!!.setTitle("")
        toolbar!!.setTitleTextColor(Color.WHITE)
        tabLayout = findViewById(R.id.tabs) as TabLayout
        navigationView = findViewById(R.id.nav_view) as NavigationView
        drawer = findViewById(R.id.drawer_layout) as DrawerLayout
        recyclerView = findViewById(R.id.recyclerView) as RecyclerView
        setSupportActionBar(toolbar)
        // These locals shadow the fields of the same names but look up the same views, which
        // NavUtils then wires to the toolbar.
        val navigationView = findViewById(R.id.nav_view) as NavigationView
        val drawer = findViewById(R.id.drawer_layout) as DrawerLayout

        NavUtils.setUpNavigationView(navigationView, this, drawer, toolbar!!, "SitePart")

        // Called after every view lookup above, because the response handlers write into views
        // found by id.
        this.getSitePlanPartInfo()

        profileImg.setOnClickListener {
            val intent = Intent(this@SitePartActivity, FindActivity::class.java)
            // CLEAR_TASK with NEW_TASK empties the back stack, so FindActivity becomes the only
            // screen; finish() also ends this one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }

    }

    /**
     * Shows the loading view, then reads the token, user and company ids fresh from preferences on
     * each call before building the POST parameters.
     */
    private fun getSitePlanPartInfo() {
        val loadingView = findViewById<View>(R.id.layout_loading) as EmptyView
        loadingView.showLoading()
        api_token = pref.getString("api_token", "")
        user_id = pref.getInt("UserID", 0)
        company_id = pref.getInt("company_id", 0)

        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)
        // Same override rule as the logo: companyIdConfig 0 sends the login company_id, any other
        // value sends companyIdConfig itself.
        if (this.companyIdConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", this.companyIdConfig)
        }
        params.put("SiteProjID", this.siteProjID)
        params.put("SiteCateID", this.siteCateID)
        params.put("SitePartID", this.buttonId)
        AsynchttpClient.post(url_getSitePlanPartInfo, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                var jsonSitePart: JSONObject? = null
                var jsonDrawingInfo: JSONObject? = null
                try {
                    // getJSONObject throws JSONException when the key is missing, which leads to
                    // the catch below.
                    jsonSitePart = response?.getJSONObject("SitePlanPart")

                    val sitePlanPart: SitePlanPart = Gson().fromJson(jsonSitePart.toString(), SitePlanPart::class.java)

                    jsonDrawingInfo = response?.getJSONObject("SitePlanDrawingInfo")

                    val sitePlanDrawingInfo: SitePlanDrawingInfo = Gson().fromJson(jsonDrawingInfo.toString(), SitePlanDrawingInfo::class.java)

                    // Saved before the views are filled, so the info button has an id to pass on.
                    drawingID = sitePlanDrawingInfo.drawingID

                    setProjectInfo(sitePlanPart)

                    setSiteInFormation(sitePlanDrawingInfo)

                    // The loading view switches to content only after both part and drawing info
                    // have been shown.
                    val loadingView = findViewById<View>(R.id.layout_loading) as EmptyView
                    loadingView.showContent()
                } catch (e: JSONException) {
                    // A reply missing either object shows a toast and closes the screen instead of
                    // leaving the loading view up.
                    Toast.makeText(this@SitePartActivity, "No data Found", Toast.LENGTH_SHORT).show()
                    finish()
                }

            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                super.onFailure(statusCode, headers, responseString, throwable)
                // Any network or HTTP failure shows the throwable text and closes the screen.
                Toast.makeText(this@SitePartActivity, "Error : $throwable", Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                // The JSON-body failure variant passes the body on as a string, so both failure
                // paths end in the single handler above.
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }
        })


    }

    /**
     * Sets the part name, loads the part image with the noimg placeholder, and makes a tap on that
     * image preview the same URL.
     */
    private fun setProjectInfo(sitePlanPart: SitePlanPart?) {

        val txtPart = findViewById<View>(R.id.txtPart) as TextView
        txtPart.setText(sitePlanPart!!.partName)

        Glide.with(this)
            .load(sitePlanPart.image)
            .placeholder(R.drawable.noimg)
            .into(findViewById<View>(R.id.imgPart) as ImageView)

        findViewById<View>(R.id.imgPart).setOnClickListener {
            showImage(sitePlanPart!!.image)
        }
    }

    private fun setSiteInFormation(sitePlanDrawingInfo: SitePlanDrawingInfo?) {
        // An empty partNumber hides the six drawing-info views with alpha 0, so they still take up
        // their layout space rather than collapsing.
        if (sitePlanDrawingInfo!!.partNumber == "") {
            findViewById<View>(R.id.txtPartNumber).alpha = 0F

            findViewById<View>(R.id.txtDesc).alpha = 0F

            findViewById<View>(R.id.imageView20).alpha = 0F

            findViewById<View>(R.id.textView35).alpha = 0F

            findViewById<View>(R.id.imgInfo).alpha = 0F

            findViewById<View>(R.id.btnInfor).alpha = 0F

        } else {
            val txtPartNumber = findViewById<View>(R.id.txtPartNumber) as TextView
            // append adds to whatever text the TextView already holds, so the value follows any
            // text the layout has set.
            txtPartNumber.append(sitePlanDrawingInfo.partNumber)

            val txtDesc = findViewById<View>(R.id.txtDesc) as TextView
            txtDesc.append(sitePlanDrawingInfo.description)

            Glide.with(this)
                .load(sitePlanDrawingInfo.imageProfile)
                .placeholder(R.drawable.noimg)
                .into(findViewById<View>(R.id.imgInfo) as ImageView)

            findViewById<View>(R.id.imgInfo).setOnClickListener {
                showImage(sitePlanDrawingInfo.imageProfile)
            }
        }


    }

    /**
     * A null URL opens nothing; otherwise the dialog is shown under the "ImagePreview" tag.
     */
    private fun showImage(url: String?) {
        url?.let {
            val dialog = ImagePreviewDialog().newInstance(url)
            dialog.show(supportFragmentManager, "ImagePreview")
        }
    }

    /**
     * Takes a View argument, the form used for click handlers; it passes drawingID as the
     * "DrawingID" extra.
     */
    fun navigateToInformation(v: View) {
        val intent = Intent(this, ProductDetailActivity::class.java)
        intent.putExtra("DrawingID", drawingID)
        startActivity(intent)
    }

    /**
     * Closing an open drawer does not stop the finish() below, so one back press both closes the
     * drawer and leaves the screen.
     */
    override fun onBackPressed() {
        if (this.drawer!!.isDrawerOpen(GravityCompat.START)) {
            this.drawer!!.closeDrawers()
        }

        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        // Badge style comes from the stored count: for example 3 gives a red badge showing 3, and
        // 0 gives a grey one.
        val r_total = pref.getInt("badgecount", 0)
        if (r_total > 0) {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, r_total)
        } else {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, r_total)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        var r_total = pref.getInt("badgecount", 0)
        when (id) {
            R.id.action_search -> startActivity(Intent(this, SearchPartListActivity::class.java))
            R.id.action_qrcode -> startActivity(Intent(this, SimpleScannerActivity::class.java))
            R.id.action_noti -> {
                // Each tap lowers the stored count by one and saves it. For example 1 becomes 0,
                // and the badge then turns grey; at 0 nothing changes, but MessageActivity still
                // opens.
                if (r_total != 0) {
                    r_total -= 1
                    this.pref.edit().putInt("badgecount", r_total).apply()
                    ActionItemBadge.update(item, r_total)
                    if (r_total == 0) {
                        ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, r_total)
                    }
                }
                startActivity(Intent(this, MessageActivity::class.java))
            }
            R.id.action_nfc_read -> startActivity(Intent(this, NFCReadActivity::class.java))
        }

        // Returns the superclass result instead of true, even for items this method handled.
        return super.onOptionsItemSelected(item)
    }

}
