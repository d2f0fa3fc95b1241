/*
 * Shows the request screen, whose info image opens a dialog laid out by customdialog with a back
 * button that cancels it. onCreate loads the company logo saved under "userlogin" into the toolbar
 * icon and makes apptoolbar the action bar with an up arrow. It then registers both click
 * handlers. The logo restarts the app at FindActivity on a cleared task. The options menu opens
 * search, QR scanning or NFC reading on top of this screen.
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
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import gdn.app.smarttrack.R
import gdn.app.smarttrack.util.Imageloader

class RequestActicity : AppCompatActivity() {

    lateinit var pref : SharedPreferences

    /**
     * Assigned in onCreate before its click listener is set. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request)


        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        val CompanyName = pref.getString("CompanyName", "")
        val CompanyImage = pref.getString("CompanyImage","")
        val loader = Imageloader(this)
        val icon = this.findViewById(R.id.icon) as ImageView
        loader.loadImage(CompanyImage,icon)

        info = findViewById(R.id.info)
        val toolbar: Toolbar = findViewById(R.id.apptoolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(Color.WHITE)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)

        }
        setSupportActionBar(toolbar)



        info.setOnClickListener {

            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.customdialog)
            // Cancelable, so the back key closes the dialog as well as btn_back.
            dialog.setCancelable(true)

            // Looked up on the dialog, not the activity, and only after setContentView, since the
            // button lives in the dialog's layout.
            val btn_back = dialog.findViewById<ImageButton>(R.id.btn_back)

            btn_back.setOnClickListener {

                dialog.cancel()

            }

            dialog.show()

        }

        icon.setOnClickListener {
            val int  = Intent(this,FindActivity::class.java)
            // Drops every activity in this task before FindActivity starts, and finish() then ends
            // this one.
            int.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(int)
            finish()
        }



    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main2, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val itemId = item.itemId
        // Home finishes the screen. Since the when has no home branch, super still handles the
        // item.
        if (item.itemId == android.R.id.home) {

            finish()

        }
        when (itemId) {
            R.id.action_search -> {
                val int = Intent(this,SearchPartListActivity::class.java)
                startActivity(int)
            }
            R.id.action_qrcode -> {
                val int = Intent(this,SimpleScannerActivity::class.java)
                startActivity(int)
            }

            R.id.action_nfc_read -> {
                val int = Intent(this,NFCReadActivity::class.java)
                startActivity(int)
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
