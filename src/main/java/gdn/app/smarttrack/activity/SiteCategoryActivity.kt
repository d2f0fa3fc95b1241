/*
 * Shows one site-plan category screen. It reads login and company values from the "userlogin"
 * preferences and the buttonId and projectId extras, posts them to GetSitePlanCateInfo, and fills
 * three parts from the reply: a category header, a two-column grid of part buttons and a
 * drawing-info panel. onCreate must run first, because it sets pref, both IDs and the view fields
 * that the request and its callback use. The drawingID taken from the reply is what
 * navigateToInformation passes on. The toolbar menu shows a notification badge from the stored
 * "badgecount", and opening notifications lowers that count by one.
 */
package gdn.app.smarttrack.activity

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.actionitembadge.library.ActionItemBadge.BadgeStyles
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.santalu.emptyview.EmptyView

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.SitePlanPartAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.dialog.ImagePreviewDialog
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.models.SitePlanButtonList
import gdn.app.smarttrack.models.SitePlanCate
import gdn.app.smarttrack.models.SitePlanDrawingInfo
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import org.json.JSONException
import org.json.JSONObject

class SiteCategoryActivity : BaseActivity() {

    private var exit = false

    private var drawer: DrawerLayout? = null
    private var toolbar: Toolbar? = null
    private var grid: GridLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var navigationView: NavigationView? = null
    var companyLists = ArrayList<CompanyList>()
    lateinit var pref: SharedPreferences
    private var tabLayout: TabLayout? = null
    private var url_getSitePlanCateInfo: String? = null
    private var api_token: String? = null
    private var user_id: Int = 0
    private var company_id = 0
    private var CompanyImage: String? = ""
    private var Name: String? = ""
    private var buttonId = ""
    private var projectId = ""
    private var CompanyName: String? = ""
    /**
     * Holds the DrawingID from the last successful reply. It stays 0 until then, so
     * navigateToInformation sends 0 if it is used before loading ends.
     */
    private var drawingID: Int? = 0
    /**
     * When nonzero, it overrides company_id as the CompanyID sent with the request and picks
     * "comImage" over "CompanyImage" for the logo.
     */
    var companyIdConfig = 0
    private var loader: Imageloader? = null
    lateinit var editor: SharedPreferences.Editor

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sitecategory)
        pref = getSharedPreferences("userlogin", MODE_PRIVATE)
        companyIdConfig = pref!!.getInt("company_idConfig", 0)
        buttonId = getIntent().getStringExtra("buttonId")
        projectId = getIntent().getStringExtra("projectId")
        url_getSitePlanCateInfo = "GetSitePlanCateInfo"
        CompanyName = pref!!.getString("CompanyName", "")
        CompanyImage = pref!!.getString("CompanyImage", "")
        Name = pref!!.getString("Name", "")
        loader = Imageloader(application)

        val iv = findViewById(R.id.icon) as ImageView
        // Example: with companyIdConfig 0 the logo comes from the stored CompanyImage. With a
        // value such as 5 it comes from the "comImage" preference instead.
        if (companyIdConfig == 0) {
            loader!!.loadImage(CompanyImage, iv)
        } else {
            loader!!.loadImage(pref!!.getString("comImage", ""), iv)

        }
        toolbar = findViewById(R.id.toolbar)
        toolbar!!.title = ""
        toolbar!!.setTitleTextColor(Color.WHITE)
        tabLayout = findViewById(R.id.tabs)

        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)
        recyclerView = findViewById(R.id.recyclerview)

        setSupportActionBar(toolbar)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Builds the drawer menu from the navigation view, tagged with "SiteCategory" as this
        // screen.
        NavUtils.setUpNavigationView(navigationView, this, drawer, toolbar!!, "SiteCategory")
        // The request starts only after the view fields are found, because its callback writes
        // into recyclerView and the header and info views.
        getSitePlanCateInfo()
        iv.setOnClickListener {
            val intent = Intent(this, FindActivity::class.java)
            // Clearing the task leaves FindActivity as the only activity on the back stack, and
            // finish then ends this screen as well.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

    }

    /**
     * Takes a View so it can act as a click handler. It opens the detail screen for whatever
     * drawingID the last reply set.
     */
    fun navigateToInformation(v: View) {
        val intent = Intent(this, ProductDetailActivity::class.java)
        intent.putExtra("DrawingID", drawingID)

        startActivity(intent)
    }

    /**
     * Shows the loading state, then posts the stored token, user, project and category IDs. On
     * success the loading view switches to content; on a JSON error the screen closes.
     */
    private fun getSitePlanCateInfo() {
        (findViewById(R.id.layout_loading) as EmptyView).showLoading()
        api_token = pref!!.getString("api_token", "")
        user_id = pref!!.getInt("UserID", 0)
        company_id = pref!!.getInt("company_id", 0)

        var params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)
        params.put("SiteProjID", projectId)
        params.put("SiteCateID", buttonId)
        params.put("SitePartID", "")
        // Example: if company_id is 12 and companyIdConfig is 0, CompanyID is 12. If
        // companyIdConfig is 7, CompanyID is 7 whatever company_id holds.
        if (companyIdConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", companyIdConfig)
        }
        AsynchttpClient.post(url_getSitePlanCateInfo, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                try {
                    // A TypeToken keeps the generic element type so Gson can build
                    // SitePlanButtonList objects rather than untyped maps.
                    val t1 = object : TypeToken<java.util.ArrayList<SitePlanButtonList>>() {

                    }.type
                    // The reply must hold the objects "SitePlanCate" and "SitePlanDrawingInfo" and
                    // the array "SitePlanButtonLists". If any key is missing, getJSONObject or
                    // getJSONArray throws a JSONException, which the catch below handles.
                    val obj = response!!.getJSONObject("SitePlanCate")
                    val gson = Gson()
                    var SitePlanCate = gson.fromJson<SitePlanCate>(obj.toString(), SitePlanCate::class.java)
                    val obj1 = response!!.getJSONObject("SitePlanDrawingInfo")
                    val gson1 = Gson()
                    var SitePlanDrawingInfo = gson1.fromJson<SitePlanDrawingInfo>(obj1.toString(), SitePlanDrawingInfo::class.java)
                    val obj2 = response!!.getJSONArray("SitePlanButtonLists")
                    val gson2 = Gson()
                    var SitePlanButtonList = gson2.fromJson<ArrayList<SitePlanButtonList>>(obj2.toString(), t1)
                    // drawingID is stored before the views are filled, so the info button has its
                    // ID as soon as content shows.
                    drawingID = SitePlanDrawingInfo.drawingID
                    setProjectInfo(SitePlanCate)
                    // projectId and buttonId go to the adapter unchanged, so each grid item
                    // carries the same project and category as this screen.
                    setSitePlanButtonList(SitePlanButtonList, projectId, buttonId)
                    setSiteInFormation(SitePlanDrawingInfo)
                    (findViewById(R.id.layout_loading) as EmptyView).showContent()
                } catch (e: JSONException) {
                    // Any parse failure shows a toast and closes the screen. No partial content is
                    // left behind.
                    Toast.makeText(this@SiteCategoryActivity, "No data Found", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        })

    }

    private fun setProjectInfo(sitePlanCate: SitePlanCate) {
        val txt = findViewById(R.id.txtCateName) as TextView
        txt.text = sitePlanCate.categoryName
        // The noimg placeholder shows while Glide loads the category image. Tapping the image
        // previews the same URL.
        Glide.with(this).load(sitePlanCate.image).placeholder(R.drawable.noimg).into(findViewById(R.id.imgCate) as ImageView)
        (findViewById(R.id.imgCate) as ImageView).setOnClickListener {
            showImage(sitePlanCate.image)
        }
    }

    private fun setSitePlanButtonList(sitePlanButtonLists: ArrayList<SitePlanButtonList>, siteProjID: String, siteCateID: String) {
        // Two columns. A new layout manager and adapter are made on each call, replacing any
        // earlier list.
        grid = GridLayoutManager(this, 2)
        recyclerView!!.setHasFixedSize(true)
        val adapter = SitePlanPartAdapter(this, sitePlanButtonLists, siteProjID, siteCateID)
        // Turning off nested scrolling lets the grid move with its parent scroll container rather
        // than on its own.
        recyclerView!!.isNestedScrollingEnabled = false
        recyclerView!!.layoutManager = grid
        recyclerView!!.adapter = adapter

    }

    /**
     * An empty partNumber hides the info views by setting their alpha to 0, so they keep their
     * space in the layout. Otherwise the values are appended to the text the layout already holds,
     * so a second call would repeat them.
     */
    private fun setSiteInFormation(sitePlanDrawingInfo: SitePlanDrawingInfo) {
        if (sitePlanDrawingInfo.partNumber == "") {
            (findViewById(R.id.txtPartNumber) as TextView).alpha = 0f
            (findViewById(R.id.txtDesc) as TextView).alpha = 0f
            (findViewById(R.id.imageView20) as ImageView).alpha = 0f
            (findViewById(R.id.textView35) as TextView).alpha = 0f
            (findViewById(R.id.imgInfo) as ImageView).alpha = 0f
            (findViewById(R.id.btnInfor) as Button).alpha = 0f
        } else {
            (findViewById(R.id.txtPartNumber) as TextView).append(sitePlanDrawingInfo.partNumber)
            (findViewById(R.id.txtDesc) as TextView).append(sitePlanDrawingInfo.description)
            Glide.with(this).load(sitePlanDrawingInfo.imageProfile).placeholder(R.drawable.noimg).into(findViewById(R.id.imgInfo) as ImageView)
            (findViewById(R.id.imgInfo) as ImageView).setOnClickListener {
                showImage(sitePlanDrawingInfo.imageProfile)
            }
        }
    }

    /**
     * A null URL opens no dialog. Otherwise a preview dialog is shown under the tag
     * "ImagePreview".
     */
    private fun showImage(url: String?) {
        url?.let { args ->
            ImagePreviewDialog().newInstance(args).show(supportFragmentManager, "ImagePreview")
        }
    }

    /**
     * If the drawer is open it is closed, but finish runs in every case. Back therefore never only
     * closes the drawer.
     */
    override fun onBackPressed() {
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawers()
        }
        finish()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        // Example: a stored count of 3 shows a red bell with 3. A count of 0 shows a grey bell.
        val i = pref!!.getInt("badgecount", 0)
        if (i > 0) {
            ActionItemBadge.update(
                this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell,
                BadgeStyles.RED, i
            )
        } else {
            ActionItemBadge.update(
                this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell,
                BadgeStyles.GREY, i
            )

        }
        return true

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        var i = pref!!.getInt("badgecount", 0);
        when (id) {
            R.id.action_qrcode -> startActivity(Intent(this, SimpleScannerActivity::class.java))
            R.id.action_nfc_read -> startActivity(Intent(this, NFCReadActivity::class.java))
            R.id.action_search -> startActivity(Intent(this, SearchPartListActivity::class.java))
            R.id.action_noti -> {
                // A count of 1 is stored as 0, and the badge is then restyled grey. A count of 0
                // is left unchanged, but MessageActivity opens either way.
                if (i != 0) {
                    i -= 1
                    pref!!.edit().putInt("badgecount", i).apply();
                    ActionItemBadge.update(item, i)
                    if (i == 0) {
                        ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, BadgeStyles.GREY, i)
                    }
                }
                startActivity(Intent(this, MessageActivity::class.java))
            }
        }
        // Every item, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item)
    }
}
