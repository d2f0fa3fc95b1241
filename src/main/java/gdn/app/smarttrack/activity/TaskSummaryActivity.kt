/*
 * Sets up a screen that shows task summaries for the logged-in user one week at a time. onCreate
 * reads user and company values from the "userlogin" preferences, sets up the toolbar, navigation
 * drawer and company icon, then requests this year's week list while weekDialog loads week 1. The
 * week list arrives asynchronously into jsonWeek, so the week label and the next button do nothing
 * until it is set. Next and previous step the shared counter w and keep the date label in step
 * through setFirstLastDay.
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
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import cz.msebera.android.httpclient.Header
import gdn.app.smarttrack.R
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils
import gdn.app.smarttrack.util.weekDialog
import java.util.Calendar
import org.json.JSONArray

class TaskSummaryActivity : AppCompatActivity() {

    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var TaskSummary : JSONArray
    lateinit var jsonWeek: JSONArray
    var UserID : Int = 0
    private var userID: Int = 0
    private var year =0
    var url_getweek = ""
    var total_time = ""
    private var CompanyImage: String = ""
    private var Name : String = ""
    private var CompanyName: String = ""
    var companyIdConfig =0
    var company_id =0
    var companyLists: ArrayList<CompanyList> = ArrayList<CompanyList>()

    lateinit var ctx : Context

    /**
     * Current week number, starting at 1; setFirstLastDay receives w - 1 as a 0-based index into
     * jsonWeek.
     */
    private var w =1
    /**
     * Serves both as the first week shown on the label and as the step size for next and previous.
     */
    private var startweek =1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_summary)
        ctx = applicationContext
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        userID = pref.getInt("UserID",0)
        year = Calendar.getInstance().get(Calendar.YEAR)
        var imageloader = Imageloader(this)
        companyIdConfig = pref.getInt("company_idConfig",0)
        company_id = pref.getInt("company_id",0)

        CompanyName = pref.getString("CompanyName","").toString()
        CompanyImage = pref.getString("CompanyImage","").toString()
        Name = pref.getString("Name","").toString()


        // A stored or missing company_idConfig of 0 loads CompanyImage; any other value loads the
        // comImage preference instead.
        if (companyIdConfig == 0){
            imageloader?.loadImage(CompanyImage, findViewById(R.id.icon))
        }
        else{
            imageloader?.loadImage(pref.getString("comImage",""), findViewById(R.id.icon))
        }

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.WHITE)
        setSupportActionBar(findViewById(R.id.toolbar))

        NavUtils.setUpNavigationView(findViewById<View>(R.id.nav_view) as NavigationView, this,
            findViewById<View>(R.id.drawer_layout) as DrawerLayout, findViewById<View>(R.id.toolbar) as Toolbar, "TaskSummary")

        url_getweek = resources.getString(R.string.GetWeek)
        // Returns before the response arrives; jsonWeek is assigned later in the handler, which is
        // why the click handlers check isInitialized.
        getWeek()
        val dialog = weekDialog(this, findViewById(R.id.recycler), findViewById(R.id.txt_date), findViewById(R.id.txt_week), findViewById(R.id.btn_next), findViewById(R.id.btn_prev))

        findViewById<TextView>(R.id.txt_week).text = "Week "+startweek
        // This first load passes false where the button handlers pass true, and it always asks for
        // week 1.
        dialog.getTaskSummaryInfoByWeek(false,  userID, year, 1)

        findViewById<TextView>(R.id.txt_week).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (::jsonWeek.isInitialized) dialog.showDialog(jsonWeek)
            }
        })
        findViewById<Button>(R.id.btn_next).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Stopping at the list length keeps w - 1 a valid index for setFirstLastDay; before
                // the week list arrives there is nothing to step to.
                if (::jsonWeek.isInitialized && w < jsonWeek.length()  ) {
                    // Example: with 52 weeks in the list and w at 51, the check passes and w
                    // becomes 52; at 52, later taps are ignored.
                    w += startweek
                    findViewById<TextView>(R.id.txt_week).text = "Week " + w
                    dialog.getTaskSummaryInfoByWeek(true, userID, year, w)
                    setFirstLastDay(w-1)
                }
            }
        })
        findViewById<Button>(R.id.btn_prev).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // w can only rise above 1 after next has run, and next requires jsonWeek, so
                // setFirstLastDay needs no extra check here; the bound also keeps its index at 0
                // or more.
                if (w> 1 ) {
                    w -= startweek
                    findViewById<TextView>(R.id.txt_week).text = "Week " + w
                    dialog.getTaskSummaryInfoByWeek(true, userID, year, w)
                    setFirstLastDay(w-1)
                }
            }
        })

        findViewById<ImageView>(R.id.icon).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@TaskSummaryActivity, FindActivity::class.java)
                // Clearing the task makes FindActivity the only screen left, so back cannot return
                // here.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }
        })
    }


    /**
     * i is 0-based; a missing entry or a missing FirstDayOfWeek or LastDayOfWeek field makes
     * getJSONObject or getString throw JSONException.
     */
    private fun setFirstLastDay(i: Int){
        var fd=jsonWeek.getJSONObject(i).getString("FirstDayOfWeek")
        var ld = jsonWeek.getJSONObject(i).getString("LastDayOfWeek")
        findViewById<TextView>(R.id.txt_date).text = fd +" - "+ ld
    }

    private fun getWeek() {
        // Reads the year again from Calendar rather than using the year field set in onCreate.
        var year = Calendar.getInstance().get(Calendar.YEAR)
        val RequestParams = RequestParams()
        RequestParams.put("year",year)
        AsynchttpClient.get(url_getweek, RequestParams, object :
            JsonHttpResponseHandler() {
            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header>,
                response: JSONArray
            ) {
                super.onSuccess(statusCode, headers, response)
                jsonWeek = response
                // Shows index 0, which matches the week 1 request made in onCreate.
                setFirstLastDay(0)
            }
        })
    }

    /**
     * An open drawer is closed, but finish runs either way, so back always leaves this screen.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(gdn.app.smarttrack.R.id.drawer_layout).isDrawerOpen(
                GravityCompat.START)) {
            findViewById<DrawerLayout>(gdn.app.smarttrack.R.id.drawer_layout).closeDrawers()
        }
        finish()
    }
}
