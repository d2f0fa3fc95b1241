/*
 * Lists projects in a vertical RecyclerView backed by ProjectListAdapter, which needs only this
 * activity as context. onCreate loads the company logo saved in the "userlogin" preferences into
 * the toolbar icon, configures the toolbar with an up arrow, and attaches the list
 * unconditionally. Tapping the logo restarts the app at FindActivity in a new task. The action bar
 * menu launches search, QR scanning or NFC reading over this screen.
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
import gdn.app.smarttrack.adapter.ProjectListAdapter
import gdn.app.smarttrack.util.Imageloader

class ProjectListActivity : AppCompatActivity() {


    private var recyclerView: RecyclerView? = null
    private var toolbar: Toolbar? = null
    lateinit var pref : SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_list)

        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        val CompanyName = pref.getString("CompanyName", "")
        val CompanyImage = pref.getString("CompanyImage","")
        val loader = Imageloader(this)
        val icon = this.findViewById(R.id.icon) as ImageView
        loader.loadImage(CompanyImage,icon)

        // Looked up before setRecyclerView, which dereferences it with !! and would throw if the
        // layout lacked recyclerViews.
        recyclerView = findViewById(R.id.recyclerViews)
        toolbar = findViewById(R.id.toolbar)
        toolbar!!.title = ""
        toolbar!!.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)

        }


        setRecyclerView()


        icon.setOnClickListener {
            val int  = Intent(this,FindActivity::class.java)
            // Clears the whole task so FindActivity becomes its only activity, and finish() also
            // ends this instance.
            int.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(int)
            finish()
        }


    }

    private fun setRecyclerView() {

        // A fixed size lets adapter changes skip remeasuring the RecyclerView itself.
        recyclerView!!.setHasFixedSize(true)

        val projectAdapter = ProjectListAdapter(this)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = linearLayoutManager
        val mDividerItemDecoration = DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL

        )

        // Each call to setRecyclerView adds another divider, and here it runs once per onCreate.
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
        // Up closes this screen. The id matches no when branch, so the super call still runs
        // afterwards.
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
