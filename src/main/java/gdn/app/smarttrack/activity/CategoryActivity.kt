/*
 * Shows the categories of the current company. On creation it reads login values from the
 * "userlogin" preferences, loads the company logo into the header icon, sets up the toolbar and
 * navigation drawer, and then posts a category request. The JSON array in the reply becomes the
 * RecyclerView's adapter data. Throughout, a nonzero company_idConfig overrides the logged-in
 * company, both for the logo and for the CompanyID parameter. The toolbar menu reads and updates
 * the stored badgecount to draw a notification badge, and it opens the scanner, search, NFC and
 * message screens.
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
import gdn.app.smarttrack.adapter.GridCateAdapter
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import java.util.ArrayList

import org.json.JSONArray

class CategoryActivity : AppCompatActivity() {
    private lateinit var loader: Imageloader
    private var recyclerView: RecyclerView? = null
    private var grid: GridLayoutManager? = null
    private var toolbar: Toolbar? = null
    private var CompanyImage: String? = ""
    private var Name: String? = ""
    private var CompanyName: String? = ""
    private var company_id = 0
    private var api_token: String? = null
    private var user_id = 0
    private var url_category: String? = null
    private var companyIdConfig = 0
    private var companyLists = ArrayList<CompanyList>()
    private var drawer: DrawerLayout? = null
    private var navigationView: NavigationView? = null
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    private var tabLayout: TabLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        //get url
        url_category = resources.getString(R.string.url_getcategory)

        //get value
        companyIdConfig = pref.getInt("company_idConfig", 0)
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")
        loader = Imageloader(application)

        val icon = findViewById<ImageView>(R.id.icon)

        // The logo follows the same company choice: the login image when the configured ID is 0,
        // otherwise the stored "comImage".
        if (companyIdConfig == 0) {

            loader.loadImage(CompanyImage, icon)

        } else {
            loader.loadImage(pref.getString("comImage", ""), icon)
        }

        toolbar = findViewById(R.id.toolbar)
        toolbar!!.title = ""
        toolbar!!.setTitleTextColor(Color.WHITE)
        tabLayout = findViewById(R.id.tabs)

        navigationView = findViewById(R.id.nav_view)

        drawer = findViewById(R.id.drawer_layout)

        recyclerView = findViewById(R.id.rv)


        setSupportActionBar(toolbar)

        icon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@CategoryActivity, FindActivity::class.java)
                // Clearing the task makes FindActivity the only screen on the back stack, so back
                // from it cannot return here.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
        })


        NavUtils.setUpNavigationView(
            findViewById(R.id.nav_view), this, findViewById(R.id.drawer_layout), toolbar!!,
            "Category"
        )


        // Runs last so that recyclerView is already bound when the asynchronous reply calls
        // setRecyclerView.
        getCategory()
    }

    /**
     * Reads the token and IDs from preferences on each call. For example, with company_id 5 and
     * company_idConfig 0 it sends CompanyID 5, but with company_idConfig 7 it sends 7.
     */
    private fun getCategory() {
        api_token = pref.getString("api_token", "")
        user_id = pref.getInt("UserID", 0)
        company_id = pref.getInt("company_id", 0)

        val param = RequestParams()
        param.put("api_token", api_token)
        param.put("UserID", user_id)
        if (companyIdConfig == 0) {
            param.put("CompanyID", company_id)
        } else {
            param.put("CompanyID", companyIdConfig)
        }

        // Only the JSON-array success callback is overridden, so a failure or a reply that is not
        // an array leaves the list empty.
        AsynchttpClient.post(url_category, param, object : JsonHttpResponseHandler() {
            override fun onSuccess(
                statusCode: Int,
                headers: Array<out Header>?,
                response: JSONArray
            ) {
                super.onSuccess(statusCode, headers, response)
                setRecyclerView(response)
            }
        })

    }

    /**
     * Each call adds another divider decoration, so calling it more than once stacks dividers;
     * here it runs once per getCategory reply.
     */
    private fun setRecyclerView(response: JSONArray) {
        recyclerView!!.setHasFixedSize(true)
        val adapter = GridCateAdapter(this, response)
        recyclerView!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView!!.addItemDecoration(
            DividerItemDecoration(this, RecyclerView.VERTICAL)
        )
        recyclerView!!.adapter = adapter

    }

    override fun onBackPressed() {

        // The activity finishes whether or not the drawer was open, so one back press both closes
        // the drawer and leaves the screen.
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawers()
        }
        finish()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        // The badge shows the stored count: red when it is above 0, grey with the count otherwise.
        var cart = pref.getInt("badgecount", 0)
        if (cart > 0) {

            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,
                ActionItemBadge.BadgeStyles.RED,
                cart
            )
        } else {

            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,
                ActionItemBadge.BadgeStyles.GREY,
                cart
            )

        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        var id = item.itemId

        var cart = pref.getInt("badgecount", 0)

        when (id) {
            R.id.action_qrcode -> {
                startActivity(Intent(this, SimpleScannerActivity::class.java))

            }

            R.id.action_search -> {
                startActivity(Intent(this, SearchPartListActivity::class.java))

            }

            R.id.action_nfc_read -> {
                startActivity(Intent(this, NFCReadActivity::class.java))

            }

            // Each tap lowers the stored count by one and saves it. For example, a count of 3
            // becomes 2 and stays red, while 1 becomes 0 and turns grey. A count of 0 is left
            // unchanged, and MessageActivity opens in every case.
            R.id.action_noti -> {
                if (cart != 0) {
                    cart--
                    pref.edit().putInt("badgecount", cart).apply()
                    ActionItemBadge.update(item, cart)
                    if (cart == 0) {
                        ActionItemBadge.update(
                            this,
                            item,
                            FontAwesome.Icon.faw_bell,
                            ActionItemBadge.BadgeStyles.GREY,
                            cart
                        )
                    }
                }
                startActivity(Intent(this, MessageActivity::class.java))
            }
        }
        // Returns the superclass result even for the items handled above, so the handled cases do
        // not report true themselves.
        return super.onOptionsItemSelected(item)
    }
}
