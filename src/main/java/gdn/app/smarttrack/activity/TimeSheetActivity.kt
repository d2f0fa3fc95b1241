/*
 * Shows a timesheet screen that splits tasks across four priority tabs (High, Medium, Normal, Low)
 * held in a ViewPager under a tab strip. onCreate reads the saved login details from the
 * "userlogin" preferences to pick the toolbar's company icon and set up the navigation drawer. It
 * then takes the company id and type from the launching intent and hands them, with the page name
 * "TimeSheet", to every tab fragment through setTabLayout and setupViewPager.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.viewpager.widget.ViewPager

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.SectionsPagerAdapter
import gdn.app.smarttrack.fragment.High
import gdn.app.smarttrack.fragment.Low
import gdn.app.smarttrack.fragment.Medium
import gdn.app.smarttrack.fragment.Normal
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import kotlinx.android.synthetic.main.activity_timesheet.*

import org.json.JSONArray

class TimeSheetActivity : AppCompatActivity() {

    var userID: Int = 0
    var companyID: Int = 0
    var company_id:Int = 0
    private var companyIdConfig: Int = 0
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    lateinit var pref: SharedPreferences
    lateinit var taskList: JSONArray
    lateinit var ctx: Context
    lateinit var editor: SharedPreferences.Editor
    var first: Boolean = false
    var url_taskinfocompanylist = ""
    var url_gettaskinfolists = ""
    var type : String = ""
    private var CompanyImage = ""
    private var Name = ""
    private var CompanyName = ""
    val page = "TimeSheet"
    var companyLists: ArrayList<CompanyList> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timesheet)


        ctx = applicationContext

        val imageloader = Imageloader(this)

        // The tab strip is linked before the pager has an adapter; TabLayout's setupWithViewPager
        // listens for later adapter changes, so the tabs fill in once setupViewPager assigns one.
        tabstask.setupWithViewPager(item_task)

        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig = pref.getInt("company_idConfig",0)
        CompanyName = pref.getString("CompanyName","").toString()
        CompanyImage = pref.getString("CompanyImage","").toString()
        Name = pref.getString("Name","").toString()

        // A stored config id of 0 loads the image saved under "CompanyImage". Any other value,
        // such as 5, loads the one saved under "comImage".
        if(companyIdConfig == 0){
            imageloader.loadImage(CompanyImage, icon)
        }else{
            imageloader.loadImage(pref.getString("comImage",""), icon)
        }


        toolbar.setTitle("")

        toolbar.setTitleTextColor(Color.WHITE)

        setSupportActionBar(toolbar)

        NavUtils.setUpNavigationView(nav_view,this, drawer_layout,toolbar , page)

        var intent = getIntent()
        // The non-null assertion throws if the activity is launched without any extras.
        val b = intent.getExtras()!!
        // A missing "CompanyID" extra becomes 0 and is passed unchanged to all four fragments.
        companyID = b.getInt("CompanyID",0)
        type = b.getString("type","")

        url_taskinfocompanylist = resources.getString(R.string.GetTaskInfoCompanyLists)
        url_gettaskinfolists = resources.getString(R.string.GetTaskInfoLists)

        setTabLayout(type)

        // Tapping the company icon restarts the app at the company search screen
        icon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val i = Intent(this@TimeSheetActivity, FindActivity::class.java)
                // NEW_TASK together with CLEAR_TASK empties the existing back stack, so Back from
                // the search screen cannot return here.
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(i)
                finish()
            }

        })
    }

    private fun setTabLayout(type: String){
        var viewpager = item_task
        setupViewPager(viewpager, type)
    }


    private fun setupViewPager(viewPager: ViewPager, type: String) {

        // All four tabs get the same type, page and company; only the fragment class differs.
        val high = High.newInstance(type,page,companyID)
        val medium = Medium.newInstance(type,page,companyID)
        val normal = Normal.newInstance(type,page,companyID)
        val low = Low.newInstance(type,page,companyID)

        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        // The order of the addFragment calls sets the tab order, so High is at index 0 and Low at
        // index 3.
        mSectionsPagerAdapter!!.addFragment(high, "1 - High")
        mSectionsPagerAdapter!!.addFragment(medium, "2 - Medium")
        mSectionsPagerAdapter!!.addFragment(normal, "3 - Normal")
        mSectionsPagerAdapter!!.addFragment(low, "4 - Low")

        viewPager.setAdapter(mSectionsPagerAdapter)

    }

    /**
     * Back always finishes the activity, and an open drawer is closed first.
     */
    override fun onBackPressed() {
        if(drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawers()
        }
        finish()
    }
}
