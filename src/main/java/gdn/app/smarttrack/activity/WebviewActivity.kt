/*
 * Shows a web page in a WebView, taking its address from the "url" intent extra, under a toolbar
 * that shows a company image and a notification bell with a count badge. onCreate must set `pref`
 * before the system builds the options menu, because onCreateOptionsMenu and onOptionsItemSelected
 * read the shared "badgecount" value through that field. MyWebViewClient keeps link navigation
 * inside the WebView. Tapping the company icon, or the bell while the count is nonzero, opens
 * FindActivity as the root of a new task.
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
import android.webkit.WebView
import android.webkit.WebViewClient

import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome

import gdn.app.smarttrack.R
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.util.CheckPermissionService
import gdn.app.smarttrack.util.Imageloader

import kotlinx.android.synthetic.main.activity_webview.*

class WebviewActivity : BaseActivity() {

    var url: String = ""
    lateinit var ctx : Context
    lateinit var pref: SharedPreferences
    private var CompanyImage: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        CheckPermissionService().checkPermissionPage(this,"Mobile WebRotate Page",this)

        ctx = this.applicationContext
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        // getString's result is nullable; toString gives a non-null String, so CompanyImage is ""
        // when the key is absent.
        CompanyImage = pref.getString("CompanyImage", "").toString()

        Imageloader(this).loadImage(CompanyImage,icon)

        toolbar.title = ""
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        // Get Intent Extra
        url = intent.extras!!.getString("url", "")

        // Settings go on myWebView, the same view the synthetic `webview` property refers to, and
        // must be applied before loadUrl below.
        val myWebView: WebView = findViewById<View>(R.id.webview) as WebView
        val webSettings = myWebView.settings
        webSettings.javaScriptEnabled = true
        // This replaces the whole user-agent string with "Desktop" instead of appending to the
        // default.
        webSettings.userAgentString = "Desktop"
        // Together with loadWithOverviewMode, the page is laid out at its own width and then
        // zoomed out to fit the screen.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        // remote html page
        webview.webViewClient = MyWebViewClient()
        // `url` comes from the extra; if the "url" key is absent it is the empty string.
        webview.loadUrl(url)

        icon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@WebviewActivity, FindActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes this activity's whole task stack, and
                // FindActivity becomes the only screen; finish() then closes this one.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }

        })
    }

    // WebView client
    inner class MyWebViewClient : WebViewClient() {
        /**
         * Loading the URL here and returning true keeps every clicked link in this WebView instead
         * of passing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        // A positive count gives a red badge; 0 gives a grey one. For example, badgecount 3 shows
        // a red 3.
        val getBadge = pref.getInt("badgecount",0)
        if (getBadge > 0) {
            //set number of notification
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, getBadge)
        } else {
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, getBadge)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        // There is no return here, so Home also falls through to the checks below and to super,
        // none of which match its id.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        if (id == R.id.action_qrcode) {
            val i = Intent(this, SimpleScannerActivity::class.java)
            startActivity(i)
        } else if (id == R.id.action_nfc_read) {
            val i = Intent(this, NFCReadActivity::class.java)
            startActivity(i)
        }else if (id == R.id.action_search) {
            startActivity(Intent(this, SearchPartListActivity::class.java))
        }else if (id == R.id.action_noti) {

            // Each tap on the bell lowers the stored count by one; at 0 the tap does nothing.
            var getB = pref.getInt("badgecount", 0)
            if (getB != 0) {
                getB -= 1

                // apply() writes asynchronously, but later reads of the same preferences object
                // already see the new value.
                pref.edit().putInt("badgecount", getB).apply()
                ActionItemBadge.update(item, getB)

                val i =
                    Intent(
                        this,
                        FindActivity::class.java
                    ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(i)

                // Example: a count of 1 drops to 0, is saved, the badge is updated and
                // FindActivity starts, then the badge turns grey.
                if (getB == 0) {
                    ActionItemBadge.update(
                        this,
                        item,
                        FontAwesome.Icon.faw_bell,
                        ActionItemBadge.BadgeStyles.GREY,
                        getB
                    )
                }
            }
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }
}
