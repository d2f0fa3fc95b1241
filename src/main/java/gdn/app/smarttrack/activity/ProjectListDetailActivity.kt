/*
 * Shows a vertical list filled by ProjectListDetailAdapter and lets the user open a dialog from
 * the img_add image. onCreate loads the company logo from the "userlogin" preferences, finds the
 * list and toolbar, and sets the toolbar as the action bar with an up arrow. It then registers the
 * click handlers and attaches the adapter. The logo restarts the app at FindActivity in a fresh
 * task. The options menu launches search, QR scanning or NFC reading over this screen.
 */
package gdn.app.smarttrack.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.ProjectListDetailAdapter
import gdn.app.smarttrack.util.Imageloader

class ProjectListDetailActivity : AppCompatActivity()
{
    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_list_detail)



        // Held only as a local, since nothing after onCreate reads these preferences.
        val pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        val CompanyName = pref.getString("CompanyName", "")
        val CompanyImage = pref.getString("CompanyImage","")
        val loader = Imageloader(this)
        val icon = this.findViewById(R.id.icon) as ImageView
        loader.loadImage(CompanyImage,icon)

        recyclerView = findViewById(R.id.recyclerViews)
        val img_add = this.findViewById(R.id.img_add) as ImageView

        // The cast fails at once if the toolbar view is missing or is not an appcompat Toolbar.
        val toolbar = this.findViewById(R.id.toolbar) as Toolbar

        toolbar.title = ""
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)

        }


        img_add.setOnClickListener {
                // A new dialog is built on each tap, with no title bar. No button handlers are
                // installed here, so only cancelling, such as with the back key, closes it.
                val dialog = Dialog(this)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.createdialog)
                dialog.setCancelable(true)
                dialog.show()
        }

        setRecyclerView()

        icon.setOnClickListener {
                // Clearing the task leaves FindActivity as the only activity, so back cannot
                // return to this list.
                val int  = Intent(this,FindActivity::class.java)
            int.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(int)
                finish()
        }


    }

    private fun setRecyclerView() {

        // Set before the adapter is attached. A fixed size lets content changes skip remeasuring
        // the RecyclerView.
        recyclerView!!.setHasFixedSize(true)

        val projectAdapter = ProjectListDetailAdapter(this)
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
        // Up only finishes. The when below ignores home, and the super call still runs.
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
