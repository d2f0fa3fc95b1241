/*
 * Shows the product list for one company in a vertical list. onCreate reads the saved login values
 * from the "userlogin" preferences and picks the company image for the toolbar icon. It then wires
 * the navigation drawer and calls getProduct, which posts the token, user ID and company ID. The
 * JSONArray reply goes to setRecyclerView, which hands it to GridProductAdapter. The options menu
 * shows a notification badge whose count is kept in the same preferences and goes down by one each
 * time the bell is tapped.
 */
package gdn.app.smarttrack.activity

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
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
import gdn.app.smarttrack.adapter.GridProductAdapter
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils
import kotlinx.android.synthetic.main.activity_product.*
import org.json.JSONArray

class ProductActivity : AppCompatActivity() {
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    private var companyLists = ArrayList<CompanyList>()

    /**
     * Filled from preferences in onCreate; each is an empty string when its key was never saved.
     */
    private var CompanyImage: String? = ""
    private var Name: String? = ""
    private var CompanyName: String? = ""
    private var url_getproduct = ""
    private var company_id = 0

    /**
     * Read again from preferences on each getProduct call, not in onCreate.
     */
    private var api_token: String? = null
    private var user_id = 0
    private var loader: Imageloader?=null
    private var toolbar: Toolbar?=null
    private var tabLayout: TabLayout?=null
    private var navigationView: NavigationView?=null
    private var drawer: DrawerLayout?=null
    private var recyclerView: RecyclerView?=null

    private var exit = false
    private var grid: GridLayoutManager? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product)

        // pref must be assigned before any other method runs, because getProduct and the menu
        // callbacks all read from it.
        pref = getSharedPreferences("userlogin", MODE_PRIVATE)

        url_getproduct = resources.getString(R.string.url_getproduct)
        // A value of 0 means no override. For example, 0 uses company_id and CompanyImage, while 7
        // uses company 7 and the "comImage" picture. The same rule is applied again in getProduct.
        val compnay_idConfig = pref.getInt("company_idConfig", 0)
        company_id = pref.getInt("company_id", 0)
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")

        loader = Imageloader(application)

        //** กำหนด toolbar action bar **\\
        val home = findViewById<View>(R.id.icon) as ImageView
        if (compnay_idConfig == 0){
            loader!!.loadImage(CompanyImage, home)
        }else{
            loader!!.loadImage(pref.getString("comImage", ""), home)
        }
        toolbar = findViewById(R.id.toolbar)
        toolbar!!.setTitle("")
        toolbar!!.setTitleTextColor(Color.WHITE)

        tabLayout = findViewById(R.id.tabs) as TabLayout
        navigationView= findViewById(R.id.nav_view) as NavigationView
        drawer= findViewById(R.id.drawer_layout) as DrawerLayout
        recyclerView = findViewById<View>(R.id.recycler_view) as RecyclerView

        // Runs before NavUtils gets the toolbar, so the toolbar it receives is already the action
        // bar.
        setSupportActionBar(toolbar)
        NavUtils.setUpNavigationView(
            nav_view,
            this@ProductActivity,
            drawer_layout,
            toolbar!!,
            "Product"
        )

        // Called only after recyclerView is assigned, because the success callback dereferences it
        // with !!.
        getProduct(compnay_idConfig)

        home.setOnClickListener {
            val redirect = Intent(this@ProductActivity, FindActivity::class.java)
            // Clearing the task leaves FindActivity as the only activity, so Back from it will not
            // return here.
            redirect.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(redirect)
            finish()
        }
    }

    /**
     * Builds the form parameters and posts them asynchronously. The list is filled later on the
     * response callback, not before this returns.
     */
    private fun getProduct(companyIdConfig: Int) {

        api_token = pref.getString("api_token", "")
        user_id = pref.getInt("UserID", 0)
        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)

        // The CompanyID sent follows the same override rule as the icon. A saved config of 0 sends
        // company_id instead.
        if (companyIdConfig == 0){
            params.put("CompanyID", company_id)
        }else{
            params.put("CompanyID", companyIdConfig)
        }
        // Only the JSONArray success callback is overridden. Any other reply or a failed request
        // does not fill the list.
        AsynchttpClient.post(url_getproduct, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header>?,
                response: JSONArray?
            ) {
                super.onSuccess(statusCode, headers, response)
                // A null response is passed straight to the adapter unchanged.
                setRecyclerView(response)
            }
        })

    }

    private fun setRecyclerView(response: JSONArray?) {
        // Each call creates a new adapter and layout manager. Each call also adds one more divider
        // decoration to the same view.
        recyclerView!!.setHasFixedSize(true)

        val adapter = GridProductAdapter(this,response)

        // Despite its name, this is a single-column vertical linear layout. It shadows the unused
        // grid field.
        val grid = LinearLayoutManager(
            this@ProductActivity,
            LinearLayoutManager.VERTICAL, false
        )
        recyclerView!!.layoutManager = grid
        val itemDecor = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        recyclerView!!.addItemDecoration(itemDecor)
        recyclerView!!.adapter = adapter
    }

    //-------------คำสั่ง Back ------------------\\
    override fun onBackPressed() {
        // The drawer is closed if it is open, but the activity finishes either way, so one Back
        // press always leaves.
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawers()
        }
        finish()
    }

    // *** กำหนด Action Bar ของ menu ***** \\
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        //** Inflate the menu; this adds items to the action bar if it is present. **\\
        menuInflater.inflate(R.menu.menu_main2, menu)

        val noti = menu.findItem(R.id.action_noti)

        //** ไอคอน Noti แสดงสถานะการแจ้งเตือน **\\
        val badgecount = pref!!.getInt("badgecount", 0)
        // A positive count draws a red bell with the number, and 0 draws a grey bell. The count
        // comes from the stored "badgecount".
        if (badgecount > 0) {
            ActionItemBadge.update(
                this, noti, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED,
                badgecount
            )
        } else {
            ActionItemBadge.update(
                this, noti,
                FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgecount
            )
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks
        val id = item.itemId
        if (id == R.id.action_noti) { //the action menubar the right side**\\
            var badgecount = pref!!.getInt("badgecount", 0)
            // The count is lowered only when it is not zero, so it never goes below 0. For
            // example, 3 is saved as 2. Going from 1 to 0 switches the bell to grey.
            // MessageActivity opens whatever the count is.
            if (badgecount != 0) {
                badgecount = badgecount - 1
                pref!!.edit().putInt("badgecount", badgecount).apply()
                ActionItemBadge.update(item, badgecount)
                if (badgecount == 0) {
                    ActionItemBadge.update(
                        this, item,
                        FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY,
                        badgecount
                    )
                }
            }
            startActivity(Intent(this, MessageActivity::class.java))


        } else if (id == R.id.action_search) {

            startActivity(Intent(this, SearchPartListActivity::class.java))


        } else if (id == R.id.action_nfc_read) {
            startActivity(Intent(this, NFCReadActivity::class.java))
        } else if (id == R.id.action_qrcode) {
            startActivity(Intent(this, SimpleScannerActivity::class.java))
        }
        // Each handled item still falls through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item)
    }
}
