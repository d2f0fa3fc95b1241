/*
 * Shows the project list. onCreate loads the company logo stored in the "userlogin" preferences
 * into the header icon and sets up a toolbar with an Up button. It then fills the RecyclerView
 * with a ProjectAdapter that is given only the activity, with a divider between rows. The toolbar
 * menu offers scanning, searching and NFC reading, and the Up button closes the screen.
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
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.ProjectAdapter
import gdn.app.smarttrack.util.Imageloader

class ProjectActivity : AppCompatActivity() {

    private lateinit var toolbar : Toolbar
    private lateinit var recyclerView : RecyclerView
    lateinit var pref : SharedPreferences
    private var CompanyName : String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project)

        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        CompanyName = pref.getString("CompanyName", "")
        // Only CompanyImage is used here; the "company_idConfig" choice made on the product detail
        // screen is not applied.
        val CompanyImage = pref.getString("CompanyImage","")
        val loader = Imageloader(this)
        val img = findViewById(R.id.icon) as ImageView
        loader.loadImage(CompanyImage, img);
        recyclerView = findViewById(R.id.recyclerView)
        toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.title = ""
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)

        setRecyclerView()

        // Tapping the logo clears the whole task and restarts at FindActivity.
        img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val i = Intent(this@ProjectActivity, FindActivity::class.java)
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(i)
                finish()
            }
        })
    }

    /**
     * Each call adds one more divider decoration; it is called once, from onCreate.
     */
    private fun setRecyclerView() {
        recyclerView.setHasFixedSize(true)
       var adapter = ProjectAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Draws a line between vertical rows.
        recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        recyclerView.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Uses the same menu resource as the product detail screen, but no notification badge is
        // drawn here.
        inflater.inflate(R.menu.menu_main2, menu)


        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId


        // Up finishes the activity; the when below still runs, and none of its cases match the
        // home id.
        if (item.itemId == android.R.id.home) {
            finish()
        }


        when (id) {
            R.id.action_qrcode -> startActivity(Intent(this@ProjectActivity, SimpleScannerActivity::class.java))
            R.id.action_search -> startActivity(Intent(this@ProjectActivity, SearchPartListActivity::class.java))
            R.id.action_nfc_read -> startActivity(Intent(this@ProjectActivity, NFCReadActivity::class.java))
        }

        return super.onOptionsItemSelected(item)
    }



}
