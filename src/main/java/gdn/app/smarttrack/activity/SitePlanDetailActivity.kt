/*
 * Shows one site-plan project. On creation it reads login and company details from the "userlogin"
 * preferences, loads the company logo, and sets up the toolbar and navigation drawer. It then
 * posts one request to GetSitePlanProjInfo. The success handler parses three parts of the JSON
 * reply with Gson and passes them to setProjectInfo, setSitePlanButtonList and setSiteInFormation,
 * which fill the project header, a two-column category grid and the drawing panel. A JSONException
 * while parsing, or a failed request, shows a toast and closes the screen. The options menu shows
 * a notification badge backed by the shared "badgecount" preference.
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
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.SitePlanCategoryAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.dialog.ImagePreviewDialog
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.models.SitePlanButtonList
import gdn.app.smarttrack.models.SitePlanDrawingInfo
import gdn.app.smarttrack.models.SitePlanInfo
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_siteplandetail.*

import org.json.JSONException
import org.json.JSONObject

class SitePlanDetailActivity : BaseActivity() {

    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    /**
     * Used as the request's CompanyID only while companyIdConfig is 0; both are read from
     * preferences in onCreate.
     */
    private var company_id = 0
    /**
     * A non-zero value replaces company_id in the request and makes the logo load from the
     * "comImage" preference instead of CompanyImage.
     */
    var companyIdConfig = 0
    private var api_token: String? = null
    private var user_id = 0
    private var CompanyImage: String? = ""
    private var Name: String? = ""
    private var CompanyName: String? = ""
    private var projectId: String? = ""
    /**
     * Set from the reply's SitePlanDrawingInfo, so it stays 0 until getSitePlan succeeds;
     * navigateToInformation forwards it as the "DrawingID" extra.
     */
    private var drawingID: Int? = 0

    private var url_getSitePlan = ""

    private lateinit var loader: Imageloader
    var companyLists = ArrayList<CompanyList>()

    private var exit = false
    private lateinit var grid: GridLayoutManager

    private lateinit var toolbar: Toolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var drawer: DrawerLayout
    private lateinit var navigationView: NavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_siteplandetail)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        url_getSitePlan = "GetSitePlanProjInfo"
        // Taken from the launching Intent and sent as SiteProjID; if the extra is absent it is
        // null.
        projectId = this.intent.getStringExtra("projectId")
        company_id = pref.getInt("company_id", 0)
        companyIdConfig = pref.getInt("company_idConfig", 0)
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")

        loader = Imageloader(this.application)
        val imgComapny = findViewById<ImageView>(R.id.icon)
        // Picks the same source as the CompanyID choice in getSitePlan, so the logo matches the
        // company being queried.
        if (companyIdConfig == 0) {
            loader.loadImage(CompanyImage, imgComapny)
        } else {
            loader.loadImage(pref.getString("comImage", ""), imgComapny)
        }
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        toolbar.setTitleTextColor(Color.WHITE)
        tabLayout = findViewById(R.id.tabs)
        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)

        this.setSupportActionBar(toolbar)
        // The synthetic nav_view and drawer_layout refer to the same views just looked up as
        // navigationView and drawer.
        NavUtils.setUpNavigationView(
            nav_view,
            this,
            drawer_layout,
            toolbar,
            "SitePlanDetail"
        )

        // Runs after setContentView because the request first shows the loading state on
        // layout_loading, and its callbacks fill views of this layout.
        getSitePlan()
        imgComapny.setOnClickListener {
            val intent = Intent(this@SitePlanDetailActivity, FindActivity::class.java)
            // Clearing the task leaves FindActivity as the only activity, so pressing back there
            // does not come back to this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }


    }


    /**
     * The View parameter fits the click-handler signature and is not read. If it runs before the
     * reply arrives, it sends the initial drawingID of 0.
     */
    fun navigateToInformation(v: View) {
        val intent = Intent(this@SitePlanDetailActivity, ProductDetailActivity::class.java)
        intent.putExtra("DrawingID", drawingID as Serializable?)
        startActivity(intent)

    }

    /**
     * Shows the loading view, builds the form parameters from preferences, and posts them
     * asynchronously. Only the callbacks change the screen, either by showing content or by
     * finishing the activity.
     */
    private fun getSitePlan() {
        layout_loading.showLoading()
        api_token = pref.getString("api_token", "")
        user_id = pref.getInt("UserID", 0)
        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)

        // For example, company_id 5 with companyIdConfig 0 sends CompanyID 5, while
        // companyIdConfig 9 sends 9 whatever company_id holds.
        if (companyIdConfig == 0) params.put("CompanyID", company_id) else params.put(
            "CompanyID",
            companyIdConfig
        )
        params.put("SiteProjID", projectId)
        params.put("SiteCateID", "")
        params.put("SitePartID", "")

        AsynchttpClient.post(
            url_getSitePlan,
            params,
            object : JsonHttpResponseHandler() {
                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>?,
                    response: JSONObject?

                ) {
                    super.onSuccess(statusCode, headers, response)

                    try {
                        // A TypeToken subclass keeps the generic element type that erasure would
                        // drop, so Gson builds SitePlanButtonList items rather than maps.
                        val listType = SitePlanButtonListTypeToken().type
                        // getJSONObject and getJSONArray throw JSONException when their key is
                        // missing, and the catch below turns that into a toast and finish.
                        val jsonObject = response?.getJSONObject("SitePlanInfo")
                        val sitePlanInfo = Gson().fromJson<SitePlanInfo>(
                            jsonObject.toString(),
                            SitePlanInfo::class.java
                        )

                        val jsonObject1 = response?.getJSONObject("SitePlanDrawingInfo")
                        val sitePlanDrawingInfo = Gson().fromJson<SitePlanDrawingInfo>(
                            jsonObject1.toString(),
                            SitePlanDrawingInfo::class.java
                        )

                        val jArray = response?.getJSONArray("SitePlanButtonLists")

                        val sitePlanButtonLists = Gson().fromJson<ArrayList<SitePlanButtonList>>(
                            jArray.toString(),
                            listType
                        )

                        // Stored before the views are filled so the information button has the ID
                        // as soon as content is shown.
                        drawingID = sitePlanDrawingInfo.drawingID


                        // The content is shown only after all three setters have run, so the
                        // loading view covers the screen while they fill in.
                        setProjectInfo(sitePlanInfo)
                        setSitePlanButtonList(
                            sitePlanButtonLists,
                            sitePlanInfo.id
                        )
                        setSiteInFormation(sitePlanDrawingInfo)
                        layout_loading.showContent()
                    } catch (e: JSONException) {
                        Toast.makeText(
                            this@SitePlanDetailActivity,
                            "No data Found",
                            Toast.LENGTH_SHORT
                        ).show()
                        this@SitePlanDetailActivity.finish()
                    }

                }

                // Handles a failed request, or a reply that is not JSON, by showing the throwable
                // and closing the screen.
                override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable)
                    Toast.makeText(this@SitePlanDetailActivity, "Error : $throwable", Toast.LENGTH_SHORT).show()
                    this@SitePlanDetailActivity.finish()
                }

                // Passes the JSON error body to the string variant as text, so both failure paths
                // give the same toast and finish.
                override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                    onFailure(statusCode, headers, errorResponse?.toString(), throwable)
                }
            })

    }

    private fun setSiteInFormation(sitePlanDrawingInfo: SitePlanDrawingInfo) {
        // Setting alpha to 0 hides the drawing views but keeps their layout space. The click
        // listener on imgInfo is not set in this branch.
        if (sitePlanDrawingInfo.partNumber == "") {
            this.txtPartNumber.alpha = 0f
            this.txtDesc.alpha = 0f
            this.imageView20.alpha = 0f
            this.textView35.alpha = 0f
            this.imgInfo.alpha = 0f
            this.btnInfor.alpha = 0f

        } else {
            // append adds the value after any text the view already holds instead of replacing it.
            this.txtPartNumber.append(sitePlanDrawingInfo.partNumber)
            this.txtDesc.append(sitePlanDrawingInfo.description)
            Glide.with(this@SitePlanDetailActivity).load(sitePlanDrawingInfo.imageProfile)
                .placeholder(R.drawable.noimg).into(imgInfo)
            // Tapping the drawing image opens a full preview. A null imageProfile is ignored by
            // showImage.
            imgInfo.setOnClickListener {
                showImage(sitePlanDrawingInfo.imageProfile)
            }
        }

    }


    private fun setProjectInfo(sitePlanInfo: SitePlanInfo) {
        val projectName = this.txtProjectName
        projectName.text = sitePlanInfo.projName
        Glide.with(this@SitePlanDetailActivity).load(sitePlanInfo.image)
            .placeholder(R.drawable.noimg).into(imgProject)
        imgProject.setOnClickListener {
            showImage(sitePlanInfo.image)
        }

    }

    /**
     * Builds a two-column grid of category buttons. projId is passed to the adapter along with the
     * list.
     */
    private fun setSitePlanButtonList(
        sitePlanButtonLists: ArrayList<SitePlanButtonList>,
        projId: String
    ) {
        grid = GridLayoutManager(this@SitePlanDetailActivity, 2)
        this.recyclerViewCate.setHasFixedSize(true)
        val sitePlanCategoryAdapter = SitePlanCategoryAdapter(
            this@SitePlanDetailActivity,
            sitePlanButtonLists,
            projId
        )
        // Scrolling is handed to the enclosing layout instead of the grid scrolling on its own.
        this.recyclerViewCate.isNestedScrollingEnabled = false
        this.recyclerViewCate.layoutManager = grid
        this.recyclerViewCate.adapter = sitePlanCategoryAdapter
    }

    /**
     * A null URL opens nothing. Any other URL is shown in an ImagePreviewDialog under the
     * "ImagePreview" tag.
     */
    private fun showImage(url: String?) {
        if (url != null) {
            ImagePreviewDialog().newInstance(url).show(supportFragmentManager, "ImagePreview")
        }
    }

    /**
     * Both paths end in finish(), so back always leaves this screen, closing an open drawer first.
     */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
        }
        finish()
    }

    /**
     * The bell badge is red while the stored count is above 0 and grey at 0 or below.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        val badgeCount = pref.getInt("badgecount", 0)
        if (badgeCount > 0) {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,
                ActionItemBadge.BadgeStyles.RED,
                badgeCount
            )
        } else {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,
                ActionItemBadge.BadgeStyles.GREY,
                badgeCount
            )
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each tap on the bell lowers the stored count by one before opening messages. For
        // example, 3 becomes 2 and stays red, and 1 becomes 0 and turns grey. At 0 nothing
        // changes.
        var badgeCount = pref.getInt("badgecount", 0)
        when (item.itemId) {
            R.id.action_search -> {
                startActivity(Intent(this, SearchPartListActivity::class.java))
            }
            R.id.action_noti -> {
                if (badgeCount != 0) {
                    pref.edit().putInt("badgecount", --badgeCount).apply()
                    ActionItemBadge.update(item, badgeCount)
                    if (0 == badgeCount) ActionItemBadge.update(
                        this,
                        item,
                        FontAwesome.Icon.faw_bell,
                        ActionItemBadge.BadgeStyles.GREY,
                        badgeCount
                    )

                }
                startActivity(Intent(this@SitePlanDetailActivity, MessageActivity::class.java))
            }

            R.id.action_qrcode ->
                startActivity(Intent(this, SimpleScannerActivity::class.java))
            R.id.action_nfc_read ->
                startActivity(Intent(this, NFCReadActivity::class.java))


        }
        // Returns the superclass result, which lets the drawer toggle and other handlers see the
        // item as well.
        return super.onOptionsItemSelected(item)

    }
}
