/*
 * Shows the transmittal document layout under a white-text toolbar with an up arrow, topped by the
 * company logo read from the "userlogin" preferences. onCreate reads the preferences, loads the
 * logo, sets up the toolbar, then wires two taps: the info icon opens a help dialog and the logo
 * restarts the app at FindActivity in a fresh task. The options menu from menu_main2 sends search,
 * QR scan and NFC read items to their activities, and the up arrow finishes this screen.
 */
package gdn.app.smarttrack.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import gdn.app.smarttrack.R
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.util.Imageloader

class TransmittalDoc : BaseActivity() {

    /**
     * Opened in onCreate; being lateinit, any read before onCreate throws.
     */
    lateinit var pref: SharedPreferences

    private var CompanyName: String? = ""

    lateinit var info: ImageView
    private var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transmittal_doc)
        // Login data sits in the private "userlogin" file; a missing key gives the empty default,
        // so the logo URL handed to the loader can be empty.
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        CompanyName = pref.getString("CompanyName", "")
        val imgeurl = pref.getString("CompanyImage", "")
        val loader =  Imageloader(application)
        val gdnicon = findViewById<View>(R.id.icon) as ImageView
        loader.loadImage(imgeurl, gdnicon)

        info = findViewById<View>(R.id.info) as ImageView

        toolbar = findViewById(R.id.toolbar)
        toolbar!!.title = ""
        setSupportActionBar(toolbar)
        toolbar!!.setTitleTextColor(Color.WHITE)

        // The up arrow enabled here comes back to onOptionsItemSelected as android.R.id.home.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        setSupportActionBar(toolbar)

        // A new Dialog is built on every tap, so nothing carries over between taps; it closes on
        // back or an outside touch because it is cancelable, or through its btn_back button.
        info.setOnClickListener {
            val dialog = Dialog(this@TransmittalDoc)
            dialog.requestWindowFeature((Window.FEATURE_NO_TITLE))
            dialog.setContentView(R.layout.customdialog)
            dialog.setCancelable(true)
            val img = dialog.findViewById(R.id.btn_back) as ImageButton

            img.setOnClickListener {
                dialog.cancel()
            }
            dialog.show()
        }

        gdnicon.setOnClickListener {
            val intent = Intent(this@TransmittalDoc, FindActivity::class.java)
            // CLEAR_TASK, which needs NEW_TASK alongside it, empties the current task, so
            // FindActivity becomes the only screen and back cannot return here; finish() then ends
            // this instance.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Home is checked apart from the when below; it finishes this screen and still falls
        // through to super.
        if (item.itemId == android.R.id.home) {
            finish()
        }

        // Each launched activity stacks above this one, so back from it returns here.
        when (id) {
            R.id.action_search -> startActivity(Intent(this, SearchPartListActivity::class.java))
            R.id.action_qrcode -> {
                startActivity(Intent(this, SimpleScannerActivity::class.java))
            }
            R.id.action_nfc_read -> {
                startActivity(Intent(this, NFCReadActivity::class.java))
            }

        }

        return super.onOptionsItemSelected(item)
    }
}
