/*
 * Shows one company's tasks split into four priority tabs. onCreate reads login values from the
 * "userlogin" preferences, picks the toolbar icon image, sets up the navigation drawer and the tab
 * strip, and reads CompanyID from the launching intent before requesting the task list. The four
 * priority fragments are built and attached to the pager only after that request succeeds. A
 * nonzero companyIdConfig overrides both the icon image and the CompanyID sent to the server.
 * Buttons lead to the time sheet, the task summary and the company search.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.SectionsPagerAdapter
import gdn.app.smarttrack.adapter.TaskAdapter
import gdn.app.smarttrack.fragment.High
import gdn.app.smarttrack.fragment.Low
import gdn.app.smarttrack.fragment.Medium
import gdn.app.smarttrack.fragment.Normal
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import org.json.JSONArray

class TaskInfoCompanyListActivity : AppCompatActivity() {

    /**
     * Loaded from preferences in onCreate. A nonzero value takes precedence over the intent's
     * CompanyID in the request and selects the "comImage" icon.
     */
    var companyIdConfig = 0
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    var adapter: TaskAdapter? = null
    /**
     * Assigned only in the success callback, so reading it before a response arrives throws, since
     * it is lateinit.
     */
    lateinit var TaskList: JSONArray
    var url_taskinfocompanylist = ""
    var CompanyID = 0
    var company_id = 0
    var UserID = 0
    var action = ""

    private var CompanyImage = ""
    private var Name = ""

    /**
     * Passed unchanged to every priority fragment and to the time sheet screen; nothing here
     * reassigns it.
     */
    private var type = "Admin"

    private var CompanyName = ""

    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var ctx: Context

    var companyLists:ArrayList<CompanyList> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_taskinfocompanylist)

        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        ctx = this.applicationContext

        val imageloader = Imageloader(this)

        companyIdConfig = pref.getInt("company_idConfig",0)

        CompanyName = pref.getString("CompanyName","").toString()
        CompanyImage = pref.getString("CompanyImage","").toString()
        Name = pref.getString("Name","").toString()


        // For example, a stored company_idConfig of 0 shows the CompanyImage saved under that key,
        // while 7 shows the image stored under "comImage" instead.
        if (companyIdConfig == 0){

            imageloader.loadImage(CompanyImage,findViewById(R.id.icon))

        }else {

            imageloader.loadImage(pref.getString("comImage",""),findViewById(R.id.icon))

        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle("")
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.WHITE)
        setSupportActionBar(findViewById(R.id.toolbar))
        NavUtils.setUpNavigationView(findViewById(R.id.nav_view), this, findViewById(R.id.drawer_layout), findViewById(R.id.toolbar), "TaskInfoCompanyList")

        // Links the tabs to the pager before the pager has an adapter, so tabs appear only once
        // setupViewPager assigns one after the response.
        findViewById<TabLayout>(R.id.tabstask).setupWithViewPager(findViewById<ViewPager>(R.id.item_task))
        val intent = intent
        val extra = intent.extras
        // The !! throws if the activity was started with no extras at all. A missing key yields 0.
        CompanyID = extra!!.getInt("CompanyID", 0)
        url_taskinfocompanylist = resources.getString(R.string.GetTaskInfoCompanyLists)
        getTaskInfoCompanyList(CompanyID)
        findViewById<Button>(R.id.btn_timesheet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v:View) {
                val intent2 = Intent(ctx, TimeSheetActivity::class.java)
                intent2.putExtra("type", type)
                intent2.putExtra("CompanyID", CompanyID)
                // Finishing before starting the time sheet removes this screen, so going back from
                // the time sheet does not return here.
                finish()
                startActivity(intent2)
            }
        })
        findViewById<Button>(R.id.btn_tasksum).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v:View) {
                startActivity(Intent(ctx, TaskSummaryActivity::class.java))
            }
        })

        // Start the company search in a fresh task, dropping this screen
        findViewById<ImageView>(R.id.icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v:View) {
                startActivity(Intent(this@TaskInfoCompanyListActivity, FindActivity::class.java).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            }
        })
    }

    /**
     * The parameter shadows the field of the same name, and the request uses it only when
     * companyIdConfig is 0.
     */
    private fun getTaskInfoCompanyList(CompanyID: Int) {
        UserID = pref.getInt("UserID", 0)
        val params = RequestParams()
        params.put("userID", UserID)
        // For example, intent CompanyID 12 with companyIdConfig 0 sends CompanyID=12, while
        // companyIdConfig 5 sends 5 regardless of the intent.
        if (companyIdConfig == 0){

            params.put("CompanyID", CompanyID)

        }else
        {
            params.put("CompanyID", companyIdConfig)

        }

        // Only the JSON-array success case is handled. On any other outcome nothing here runs, and
        // the pager keeps no adapter.
        AsynchttpClient.get(url_taskinfocompanylist, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONArray) {
                super.onSuccess(statusCode, headers, response)
                TaskList = response
                setTabLayout()
            }
        })
    }

    private fun setTabLayout() {
        val viewPager = findViewById<ViewPager>(R.id.item_task)
        setupViewPager(viewPager)
    }

    /**
     * Every fragment receives the intent's CompanyID, not companyIdConfig. The order of
     * addFragment calls fixes the tab order and titles, from High first to Low last.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val high: Fragment = High.newInstance(type, "", CompanyID)
        val medium: Fragment = Medium.newInstance(type, "", CompanyID)
        val normal: Fragment = Normal.newInstance(type, "", CompanyID)
        val low: Fragment = Low.newInstance(type, "", CompanyID)
        // A new adapter is built on every call and uses the activity's supportFragmentManager.
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        mSectionsPagerAdapter!!.addFragment(high, "1 - High")
        mSectionsPagerAdapter!!.addFragment(medium, "2 - Medium")
        mSectionsPagerAdapter!!.addFragment(normal, "3 - Normal")
        mSectionsPagerAdapter!!.addFragment(low, "4 - Low")
        viewPager.adapter = mSectionsPagerAdapter
    }

    /**
     * Closes the drawer if it is open, then finishes the activity in either case, rather than only
     * closing the drawer.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        }
        finish()
    }


}
