/*
 * Shows an installation help screen: it loads a company logo chosen from the "userlogin"
 * preferences, sets up the toolbar and navigation drawer, and embeds three YouTube videos in
 * WebViews as inline HTML. The action bar carries a notification bell whose count lives in the
 * same preferences under "badgecount"; the menu is drawn from it and each bell tap lowers it by
 * one. The menu callbacks read the lateinit pref that onCreate assigns, so they depend on onCreate
 * having run first. Tapping the logo restarts the app flow at FindActivity.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import gdn.app.smarttrack.R
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

class InstallationActivity : BaseActivity() {
    private var api_token: String? = null
    private var url_category: String? = null
    /**
     * Assigned at the start of onCreate; reading it earlier throws
     * UninitializedPropertyAccessException, and both menu callbacks read it.
     */
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    private var company_id: Int = 0
    private var user_id: Int = 0
    private var loader: Imageloader? = null
    private var recyclerView: RecyclerView? = null
    private var toolbar: Toolbar? = null
    private var tabLayout: TabLayout? = null
    private var navigationView: NavigationView? = null
    private var drawer: DrawerLayout? = null

    private var grid: GridLayoutManager? = null
    /**
     * Selects the logo source: 0 uses the "CompanyImage" preference, any other value uses
     * "comImage".
     */
    private var companyIdConfig: Int = 0

    private var CompanyImage: String? = ""
    private var Name: String? = ""
    private var CompanyName: String? = ""

    private var companyLists = ArrayList<CompanyList>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_installation)


        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        url_category = resources.getString(R.string.url_getcategory)
        // A missing key yields 0, so the "CompanyImage" logo is the default.
        companyIdConfig = pref.getInt("company_idConfig", 0)
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")
        loader = Imageloader(application)
        val icon = findViewById<ImageView>(R.id.icon)
        // For example, a stored value of 5 loads the image from "comImage", while 0 or an absent
        // key loads it from "CompanyImage".
        if (companyIdConfig == 0) {
            loader!!.loadImage(CompanyImage, icon)
        } else {
            loader!!.loadImage(pref.getString("comImage", ""), icon)
        }


        toolbar = findViewById(R.id.tool_bar)
        toolbar!!.title = ""
        toolbar!!.setTitleTextColor(Color.WHITE)
        tabLayout = findViewById(R.id.tabs)
        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)
        recyclerView = findViewById(R.id.recyclerView)

        // Makes the toolbar the action bar, so the menu inflated in onCreateOptionsMenu appears in
        // it.
        setSupportActionBar(toolbar)

        icon.setOnClickListener {
            val i = Intent(this@InstallationActivity, FindActivity::class.java)
            // CLEAR_TASK with NEW_TASK empties the back stack so FindActivity becomes its root,
            // and finish() ends this screen as well.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(i)
            finish()
        }


        // Hands the drawer, navigation view and toolbar to the shared helper, passing
        // "Installation" as the label for this screen.
        NavUtils.setUpNavigationView(
            findViewById(R.id.nav_view),
            this@InstallationActivity,
            findViewById(R.id.drawer_layout),
            toolbar!!,
            "Installation"
        )



        // webview for insutrction for installation

        val webView = findViewById<WebView>(R.id.videoview1)
        // The embedded player runs inside an iframe and needs JavaScript to play.
        webView.settings.javaScriptEnabled = true
        webView.settings.setGeolocationEnabled(true)

        val webVideoContent1 =
            "<html><body><br> <iframe class=\"youtube-player\" type=\"text/html\" width=\"100%\" height=\"100%\" src=\"http://www.youtube.com/embed/qeEb3xjbXGs\" frameborder=\"0\" allowfullscreen=\"allowfullscreen\"></body></html>"
        // Loads the video as an inline HTML string rather than a page URL; the iframe is sized to
        // 100% of the WebView.
        webView.loadData(webVideoContent1, "text/html", "utf-8")

        val withoutloadurl = findViewById<WebView>(R.id.videoview2)
        withoutloadurl.settings.javaScriptEnabled = true
        withoutloadurl.settings.setGeolocationEnabled(true)

        val webVideoContent =
            "<html><body><br> <iframe class=\"youtube-player\" type=\"text/html\" width=\"100%\" height=\"100%\" src=\"http://www.youtube.com/embed/1k4hZoPC_78\" frameborder=\"0\" allowfullscreen=\"allowfullscreen\" ></body></html>"
        withoutloadurl.loadData(webVideoContent, "text/html", "utf-8")

        // These are WebSettings properties on the view itself, so setting them after loadData
        // still configures this WebView.
        withoutloadurl.settings.setSupportZoom(true)
        withoutloadurl.settings.setBuiltInZoomControls(true)
        withoutloadurl.settings.displayZoomControls = true

        webView.settings.setSupportZoom(true)
        webView.settings.setBuiltInZoomControls(true)
        webView.settings.displayZoomControls = true

        /*
       show one more youtube video for insutraction activity
       input device Video
        */
        val inputvideo = findViewById<WebView>(R.id.videoview3)
        // Configured the same way as the first two players: JavaScript, geolocation, then zoom
        // after loading.
        inputvideo.settings.javaScriptEnabled = true
        inputvideo.settings.setGeolocationEnabled(true)

        // input device video
        val webinputcontent =
            "<html><body><br> <iframe class=\"youtube-player\" type=\"text/html\" width=\"100%\" height=\"100%\" src=\"http://www.youtube.com/embed/ZluEy-tBxkI\" frameborder=\"0\" allowfullscreen=\"allowfullscreen\"></body></html>"
        inputvideo.loadData(webinputcontent, "text/html", "utf-8")

        inputvideo.settings.setSupportZoom(true)
        inputvideo.settings.setBuiltInZoomControls(true)
        inputvideo.settings.displayZoomControls = true


    }

    /**
     * If the drawer is open it is closed, but finish() runs in either case, so one back press both
     * closes the drawer and leaves the screen.
     */
    override fun onBackPressed() {
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawers()
        }
        finish()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main2, menu)
        // A missing key counts as 0. A positive count shows a red badge with the number, for
        // example 3 gives a red "3"; zero shows a grey badge.
        val badgecount = pref.getInt("badgecount", 0)
        if (badgecount > 0) {
            ActionItemBadge.update(
                this@InstallationActivity, menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, badgecount
            )
        } else {
            ActionItemBadge.update(
                this@InstallationActivity, menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgecount
            )
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val id = item.itemId

        // Read fresh on every click, so it reflects any decrement saved by an earlier tap.
        var counter = pref.getInt("badgecount", 0)


        when (id) {
            R.id.action_qrcode -> {
                val intent = Intent(
                    this@InstallationActivity,
                    SimpleScannerActivity::class.java
                )
                startActivity(intent)
            }
            R.id.action_search -> {
                val i = Intent(this@InstallationActivity, SearchPartListActivity::class.java)
                startActivity(i)
            }
            R.id.action_noti -> {

                // Each tap lowers the count by one and saves it with apply(), which writes
                // asynchronously. The count never goes below zero; for example, 2 becomes 1 and
                // stays red.
                if (counter != 0) {
                    counter--
                    pref.edit().putInt("badgecount", counter).apply()
                    ActionItemBadge.update(item, counter)
                    // When the last tap moves the count from 1 to 0, the badge is restyled grey to
                    // match the zero case in onCreateOptionsMenu.
                    if (counter == 0) {
                        ActionItemBadge.update(
                            this@InstallationActivity, item,
                            FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, counter
                        )
                    }
                }

                // MessageActivity opens whether or not the count was decremented.
                val intent = Intent(
                    this@InstallationActivity,
                    MessageActivity::class.java
                )
                startActivity(intent)
            }
            R.id.action_nfc_read -> {
                val intents = Intent(
                    this@InstallationActivity,
                    NFCReadActivity::class.java
                )
                startActivity(intents)
            }
            else -> {
            }
        }

        // Handled items still fall through to the superclass, so its result, not a fixed true, is
        // what gets returned.
        return super.onOptionsItemSelected(item)
    }
}
