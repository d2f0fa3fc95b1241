/*
 * Shows one part's details as a scrolling list. onCreate reads the user's stored values from the
 * "userlogin" preferences, loads the header logo and sets up the toolbar and navigation drawer. If
 * the launching intent has extras, it picks a drawing identifier by the "page" extra and calls
 * getPart. getPart posts the token, user id and drawing id to the R.string.url_getpart address. On
 * success, setRecyclerView hands the JSON response to ProductDetailAdapter and the loading view
 * gives way to the content; on any failure a toast is shown and the screen closes. Image taps come
 * back from the adapter through onImageClick.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.santalu.emptyview.EmptyView

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.ProductDetailAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.dialog.ImagePreviewDialog
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import org.json.JSONException
import org.json.JSONObject

class ProductDetailActivity : BaseActivity(),ProductDetailAdapter.OnImageClickListener {

    /**
     * Opened in onCreate, before getPart and the menu methods read user id, token and badge count
     * from it.
     */
    lateinit var pref :SharedPreferences
    lateinit var editor : SharedPreferences.Editor

    private var url_getPart : String? = null
    /**
     * DrawingID is sent when the page is anything but "QRCODE"; DrawingID_Qr, the string form, is
     * sent for "QRCODE".
     */
    private var DrawingID : Int = 0
    private var DrawingID_Qr : String = ""
    private var Revision : String? = null
    private var company_id : Int = 0
    /**
     * The stored "company_idConfig" value, passed on to the adapter.
     */
    private var companyIdConfigGloble : Int = 0
    private var CompanyName : String? = null
    private var CompanyImage : String = ""
    private var Name : String = ""
    private var user_id : Int = 0
    private var api_token : String? = null
    private var page : String? = null
    private var bundle : Bundle? = null
    private lateinit var toolbar : Toolbar
    private lateinit var recyclerView : RecyclerView
    private lateinit var drawer : DrawerLayout
    lateinit var layout_loading : EmptyView
    private lateinit var navigationView : NavigationView
    private lateinit var loader : Imageloader
    private var companyLists = ArrayList<CompanyList>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.productdetail_activity)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        loader = Imageloader(this)
        val companyIdConfig =  pref.getInt("company_idConfig", 0)
        companyIdConfigGloble = pref.getInt("company_idConfig", 0)
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage","")!!
        company_id = pref.getInt("company_id", 0)
        Name = pref.getString("Name","")!!

        layout_loading = findViewById(R.id.layout_loading) as EmptyView
        val img = findViewById(R.id.icon) as ImageView
        // A value of 0 shows CompanyImage; any other value shows the separately stored "comImage".
        if(companyIdConfig == 0 ){
            loader.loadImage(CompanyImage, img);
        }else{
            loader.loadImage(pref.getString("comImage",""), img);
        }

        url_getPart = resources.getString(R.string.url_getpart)

        toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.setTitleTextColor(Color.WHITE)
        navigationView = findViewById(R.id.nav_view) as NavigationView
        drawer = findViewById(R.id.drawer_layout) as DrawerLayout
        recyclerView = findViewById(R.id.recyclerView) as RecyclerView
        toolbar.title = ""
        setSupportActionBar(toolbar)
        val header = findViewById(R.id.nav_view) as NavigationView
        // Sets up the drawer menu and toolbar toggle, with "ProductDetail" naming this screen.
        NavUtils.setUpNavigationView(header, this@ProductDetailActivity, drawer, toolbar, "ProductDetail")
        // The loader is replaced by the success handler in getPart (a failed request closes the
        // screen), and getPart runs only when the intent carries extras.
        layout_loading.showLoading()
        val intent = intent
        bundle = intent.extras
        if (bundle != null) {
            // A missing "page" extra reads as "", so it takes the Int branch, where a missing
            // "DrawingID" gives 0.
            page = bundle!!.getString("page","")
          if(page == "QRCODE"){
              DrawingID_Qr = bundle!!.getString("DrawingID_Qr", "")
          }else{
              DrawingID = bundle!!.getInt("DrawingID",0)
          }
            getPart()
        }

        // Tapping the logo clears the whole task and restarts at FindActivity.
        img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val i = Intent(this@ProductDetailActivity, FindActivity::class.java)
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(i)
                finish()
            }
        })

    }

    /**
     * Called by ProductDetailAdapter after setOnImageClickListener(this); shows the tapped image's
     * URL in a preview dialog.
     */
    override fun onImageClick(url: String) {
        ImagePreviewDialog().newInstance(url).show(this.supportFragmentManager, "ImagePreview")
    }

    /**
     * Token and user id are read at call time, so the request uses whatever the preferences hold
     * now.
     */
    private fun getPart(){
        user_id = pref.getInt("UserID", 0)
        api_token = pref.getString("api_token", "")

        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)
        if(page == "QRCODE"){
            params.put("DrawingID", DrawingID_Qr)
        }
        else{
            params.put("DrawingID", DrawingID)
        }

        AsynchttpClient.post(url_getPart,params, object : JsonHttpResponseHandler(){
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                // On the QR path, DrawingID is still 0 here; setRecyclerView then takes the id
                // from the response.
                setRecyclerView(DrawingID, api_token, response!!)
                layout_loading.showContent()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable) {
                super.onFailure(statusCode, headers, responseString, throwable)
                Toast.makeText(this@ProductDetailActivity, "Error : $throwable", Toast.LENGTH_SHORT).show()
                finish()
            }

            // Failures with a JSON error body are sent to the string overload, so both kinds show
            // the toast and close the screen.
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }
        })
    }

    /**
     * The response's "DrawingID" wins over the argument. For example, an argument of 0 and a
     * response value of 57 give 57; if the key is missing or not a number, the argument is kept.
     */
    private fun setRecyclerView(DrawingID: Int,api_token: String?,response: JSONObject) {
        var drawingId : Int = DrawingID
        try {
            drawingId = response.getInt("DrawingID")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        recyclerView.setHasFixedSize(true)
        // company_id and companyIdConfigGloble come from the preferences read in onCreate.
        val adapter = ProductDetailAdapter(this, drawingId, user_id, api_token, response,company_id,Revision,companyIdConfigGloble)
        adapter.setOnImageClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

    }

    /**
     * When the drawer is open, Back only closes it and does not leave the screen.
     */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        // A stored count above 0 shows a red bell; 0 or less shows a grey one.
        val count = pref.getInt("badgecount", 0)
        if (count > 0) {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, count)
        } else {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, count)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_qrcode -> startActivity(Intent(this@ProductDetailActivity, SimpleScannerActivity::class.java))
            R.id.action_search -> startActivity(Intent(this@ProductDetailActivity, SearchPartListActivity::class.java))
            R.id.action_nfc_read -> startActivity(Intent(this@ProductDetailActivity, NFCReadActivity::class.java))
            R.id.action_noti -> {
                // When the count is nonzero, it is lowered and saved (3 becomes 2), the badge is
                // redrawn, FindActivity is started on a cleared task, and the bell turns grey once
                // the count reaches 0. MessageActivity is started whether the count was zero or
                // not.
                var value = pref.getInt("badgecount", 0)
                // An unread badge is consumed one at a time
                if (value != 0) {
                    --value
                    pref.edit().putInt("badgecount", value).apply()
                    ActionItemBadge.update(item, value)
                    val i = Intent(this@ProductDetailActivity, FindActivity::class.java)
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(i)
                    if (value == 0) {
                        ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, value)
                    }
                }
                startActivity(Intent(this@ProductDetailActivity, MessageActivity::class.java))
            }
        }

        // The click is handled above; the superclass result is returned for all items.
        return super.onOptionsItemSelected(item)
    }

}
