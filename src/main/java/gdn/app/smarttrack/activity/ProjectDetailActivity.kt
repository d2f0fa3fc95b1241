/*
 * Shows the details of one project in a vertical list whose adapter is built from the "project"
 * string in the launching intent's extras. onCreate loads the company logo saved in the
 * "userlogin" preferences, sets up the toolbar with an up arrow, and then wires the list, so the
 * RecyclerView must be looked up before setRecyclerView runs. Tapping the logo restarts the app at
 * FindActivity on a fresh task. The options menu opens search, QR scanning or NFC reading on top
 * of this screen.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.ProjectDetailAdapter
import gdn.app.smarttrack.util.Imageloader

class ProjectDetailActivity : AppCompatActivity()
{
    private var recyclerView: RecyclerView? = null
    private var toolbar: Toolbar? = null
    lateinit var pref : SharedPreferences
    private var CompanyName: String? = ""
    private var bundle: Bundle? = null
    private var project : String? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_detail)

        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        CompanyName = pref.getString("CompanyName", "")
        val CompanyImage = pref.getString("CompanyImage","")
        // The logo path comes from the same "userlogin" store, and an empty string reaches the
        // loader when none was saved.
        val loader = Imageloader(this)
        val icon = this.findViewById(R.id.icon) as ImageView
        loader.loadImage(CompanyImage,icon)


        recyclerView = findViewById(R.id.recyclerViews)
        toolbar = findViewById(R.id.toolbar)
        toolbar!!.title = ""
        toolbar!!.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)

        }

        bundle = intent.extras
        // Without extras no adapter is attached and the list stays empty. With extras but no
        // "project" key, null is passed to the adapter.
        if(bundle != null) {
            project = bundle!!.getString("project")
            setRecyclerView(project)

        }

        icon.setOnClickListener {
            val int  = Intent(this,FindActivity::class.java)
            // CLEAR_TASK with NEW_TASK drops every activity in the current task before
            // FindActivity starts, so back cannot return here. finish() then ends this instance
            // too.
            int.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(int)
            finish()
        }

    }

    private fun setRecyclerView(projectId : String?) {

        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself.
        recyclerView!!.setHasFixedSize(true)

        val projectAdapter = ProjectDetailAdapter(this,projectId)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = linearLayoutManager
        val mDividerItemDecoration = DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL

        )

        recyclerView!!.addItemDecoration(mDividerItemDecoration)

        recyclerView!!.adapter = projectAdapter

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main2, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val itemId = item.itemId
        // The up arrow closes this screen. Home matches none of the when branches, so control
        // still reaches the super call.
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
