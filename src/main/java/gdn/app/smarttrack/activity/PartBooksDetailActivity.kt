/*
 * Shows a part-book detail screen with three swipeable tabs (Update, Drawing Info, BOM) under a
 * toolbar that carries the company logo and search, QR-code and NFC-read actions. onCreate reads
 * the logo path from the "userlogin" preferences, makes the toolbar the action bar, links the tab
 * strip to the pager, and then has setupViewPager build and attach the adapter. Tapping the logo
 * opens FindActivity as the only activity of a cleared task.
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
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.SectionsPagerAdapter
import gdn.app.smarttrack.fragment.BomInfo
import gdn.app.smarttrack.fragment.DrawingInfo
import gdn.app.smarttrack.fragment.Update
import gdn.app.smarttrack.util.Imageloader

class PartBooksDetailActivity : AppCompatActivity() {

    private lateinit var mViewPager: ViewPager
    private lateinit var toolbar: Toolbar
    /**
     * Assigned only in setupViewPager, which must run before onCreate hands this adapter to the
     * pager again, or the lateinit read throws.
     */
    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter
    lateinit var pref: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.partbooksdetail_activity)

        // Both keys default to an empty string when absent, so the loader can be handed an empty
        // image path.
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        val company = pref.getString("CompanyName", "")
        val comImage = pref.getString("CompanyImage", "")

        val loader = Imageloader(this)
        val img = findViewById<View>(R.id.icon) as ImageView

        loader.loadImage(comImage, img)

        toolbar = findViewById<View>(R.id.toolbar2) as Toolbar
        toolbar.title = ""
        // Once the toolbar is the action bar, supportActionBar is non-null, and the up arrow
        // enabled below reaches onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(Color.WHITE)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)

        }

        //Initializing the tablayout
        val tabLayout = findViewById<View>(R.id.tabs) as TabLayout

        //Initializing the ViewPager
        mViewPager = findViewById(R.id.container)
        setSupportActionBar(toolbar)
        // Linking before an adapter exists works because the tab strip listens for adapter changes
        // on the pager, so the tabs are filled when setupViewPager sets the adapter.
        tabLayout.setupWithViewPager(mViewPager)
        setupViewPager(mViewPager)

        mViewPager.adapter = mSectionsPagerAdapter

        img.setOnClickListener {
            val intent = Intent(this,FindActivity::class.java)
            // CLEAR_TASK combined with NEW_TASK removes every activity in the current task, so
            // FindActivity becomes its only one; finish() also ends this screen.
            intent.flags= Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    /**
     * Tabs appear in insertion order (Update, Drawing Info, BOM), and none of the fragments
     * receives arguments.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        mSectionsPagerAdapter.addFragment(Update(), "Update")
        mSectionsPagerAdapter.addFragment(DrawingInfo(), "Drawing Info")
        mSectionsPagerAdapter.addFragment(BomInfo(), "BOM")
        viewPager.adapter = mSectionsPagerAdapter



    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        // Up closes this screen, but the check does not return, so the id still passes through the
        // when block, matching nothing there, and reaches the superclass call.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        when (id) {
            R.id.action_search -> {
                val intent = Intent(this, SearchPartListActivity::class.java)
                startActivity(intent)
            }
            R.id.action_qrcode -> {

                val intent = Intent(this, SimpleScannerActivity::class.java)
                startActivity(intent)
            }
            R.id.action_nfc_read -> {

                val intent = Intent(this, NFCReadActivity::class.java)
                startActivity(intent)
            }

        }
        // The result is always the superclass answer, even for items handled above.
        return super.onOptionsItemSelected(item)
    }


}
