/*
 * Runs a stopwatch for one task and posts the timed hours to a server. onCreate reads login values
 * from the "userlogin" preferences and the task JSON from the intent, then fetches the company
 * name; only a successful fetch fills in the task details. The buttons enforce the order start,
 * stop (repeatable), finish, then save. The stopwatch lives in companion-object fields shared by
 * the handler runnable and the button methods, and saveTime sends the stopped total as decimal
 * hours together with the start and end timestamps.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.loopj.android.http.RequestParams
import com.loopj.android.http.TextHttpResponseHandler
import cz.msebera.android.httpclient.Header
import gdn.app.smarttrack.R
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.json.JSONObject

class TimingActivity : AppCompatActivity() {
    /**
     * Application context, used for toasts inside the HTTP callbacks.
     */
    lateinit var ctx : Context
    lateinit var pref : SharedPreferences
    lateinit var editor : SharedPreferences.Editor
    lateinit var Tasklist : JSONObject

    /**
     * Filled from Task.TaskID in getCompanyName and sent with the saved time.
     */
    var task_id : Int = 0
    var UserID : Int = 0
    var company_id  = 0
    var companyIdConfig  = 0
    var task : String = ""
    lateinit private var mHandler: Handler
    var companyLists = ArrayList<CompanyList>()
    var url_getcompany : String = ""
    var url_savetime : String = ""
    var com_name : String = ""
    var information : String = ""
    var duedate : String = ""
    var budget : String = ""
    var avaliable : String = ""
    var start_date : String = ""
    var end_date : String = ""
    var used : String = ""
    var start_state : Boolean = false
    private var CompanyImage : String = ""
    private var Name : String = ""
    private var CompanyName : String = ""
    var OwnerTaskCompanyID = 0
    /**
     * Set only by stopTiming from the displayed clock; putTime reads it, and the button order
     * makes stop come before save.
     */
    lateinit var finish_time : String
    /**
     * Elapsed time in hours as a fraction, computed by calTime.
     */
    var sumtime : Double = 0.0
    var taskname : String = ""

    /**
     * Static fields outlive the activity, so every path that leaves the screen must reset
     * timeSwapBuff, or the next task's stopwatch starts from the old total.
     */
    companion object {
        var startTime: Long = 0L
        var timeInMilliseconds = 0L
        var updatedTime = 0L
        var timeSwapBuff = 0L
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timing)
        ctx = this.applicationContext
        val imageloader = Imageloader(this)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        company_id = pref.getInt("company_id", 0)
        companyIdConfig = pref.getInt("company_idConfig", 0)
        CompanyName = pref.getString("CompanyName", "").toString()
        CompanyImage = pref.getString("CompanyImage", "").toString()
        Name = pref.getString("Name", "").toString()
        // A zero companyIdConfig shows the login company's logo; any other value shows the stored
        // "comImage" instead.
        if (companyIdConfig == 0) {
            imageloader.loadImage(CompanyImage, findViewById(R.id.icon) as ImageView?)
        } else {
            imageloader.loadImage(pref.getString("comImage", ""), findViewById(R.id.icon) as ImageView?)
        }
        val intent = intent
        val bundle = intent.extras
        // The activity requires extras carrying the task as a JSON string; without them the !!
        // throws.
        task = bundle!!.getString("tasklist").toString()
        // This company id is used both to look up the name and to save the time.
        OwnerTaskCompanyID = bundle!!.getInt("OwnerCompanyID")
        Tasklist = JSONObject(task)
        (findViewById(R.id.btn_stop) as Button).setEnabled(false)
        (findViewById(R.id.btn_finish) as Button).setEnabled(false)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar!!.setTitle("")
        toolbar!!.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        mHandler = Handler()
        url_getcompany = getResources().getString(R.string.GetCompany)
        url_savetime = getResources().getString(R.string.PUTTime)
        NavUtils.setUpNavigationView(findViewById(R.id.nav_view) as NavigationView, this, findViewById(R.id.drawer_layout) as DrawerLayout, toolbar, "Timing")
        // This call must follow the parsing of Tasklist above, because it reads TaskID from it.
        getCompanyName()
        (findViewById(R.id.icon) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val itent = Intent(this@TimingActivity, FindActivity::class.java)
                // Clearing the task makes FindActivity the only screen left, so back cannot return
                // here.
                itent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(itent)
                finish()
            }
        })
    }
    /**
     * Each lookup throws JSONException on a missing key; the catch then leaves that label and
     * every later one unset, while fields already assigned keep their values.
     */
    private fun setTaskList() {
        try {
            taskname = Tasklist.getJSONObject("Task").getString("TaskName").toString()
            information = Tasklist.getJSONObject("Task").getString("Information").toString()
            budget = Tasklist.getJSONObject("TaskTime").getString("Quoted").toString()
            avaliable = Tasklist.getJSONObject("TaskTime").getString("Avaliable").toString()
            used = Tasklist.getJSONObject("TaskTime").getString("Used").toString()
            duedate = Tasklist.getJSONObject("Task").getString("DueDate").toString()
            (findViewById(R.id.txt_task) as TextView).setText("Task : " + taskname)
            (findViewById(R.id.txt_info) as TextView).setText("Information : " + information)
            (findViewById(R.id.txt_date) as TextView).setText("Due Date : " + duedate)
            (findViewById(R.id.txt_q) as TextView).setText("Q : " + budget)
            (findViewById(R.id.txt_u) as TextView).setText("U : " + used)
            (findViewById(R.id.txt_a) as TextView).setText("A : " + avaliable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    fun saveTime(v : View){
        start_state = false
        // Local wall-clock time; only the end of the whole session is sent, with start_date
        // holding the most recent start.
        val date : String = SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Date())
        end_date = date
        putTime()
    }
    private fun putTime() {
        calTime(finish_time)
        val params = RequestParams()
        params.put("taskID",task_id)
        params.put("companyID",OwnerTaskCompanyID)
        params.put("time",sumtime)
        params.put("userID",UserID)
        params.put("startdate",start_date)
        params.put("enddate",end_date)
        // The server reports success through the body text, not the status code.
        AsynchttpClient.post(url_savetime,params, object : TextHttpResponseHandler(){
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
                Toast.makeText(ctx,"Save Time Failed Please Try Again",Toast.LENGTH_SHORT).show()
                Log.d("Error",responseString.toString())
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: String?) {
                // Only the exact body "success" counts; any other body keeps the screen open so
                // the user can press save again.
                if (response.equals("success")){
                    // Clears the shared buffer so the next task starts at zero.
                    timeSwapBuff = 0L
                    (findViewById(R.id.txt_time) as TextView).setText("00 : 00 : 00")
                    Toast.makeText(ctx,"Save Time Success",Toast.LENGTH_SHORT).show()
                    finish()
                }
                else
                    Toast.makeText(ctx,"Save Time Failed Please Try Again",Toast.LENGTH_SHORT).show()
            }
        })

    }
    /**
     * The display text "01 : 30 : 36" splits on ':' into "01 ", " 30 ", " 36"; with spaces removed
     * this gives 1 + 30/60 + 36/3600 = 1.51 hours. On a parse error sumtime keeps its previous
     * value.
     */
    private fun calTime(finish_time: String) {
        try {
            val times = finish_time.split(":")
            val hour : Int = times[0].replace(" ","").toInt()
            val minute : Int = times[1].replace(" ","").toInt()
            val second : Double = times[2].replace(" ","").toDouble()
            sumtime = hour + minute / 60.0 + second / 3600
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Leaving without saving throws the accumulated time away.
        timeSwapBuff = 0L
        if ((findViewById(R.id.drawer_layout) as DrawerLayout).isDrawerOpen(GravityCompat.START)) {
            (findViewById(R.id.drawer_layout) as DrawerLayout).closeDrawers()
        }
        // Back always leaves the screen, even when it has just closed the drawer.
        finish()
    }
    override fun onDestroy() {
        // A stopwatch still running when the screen goes (back, the logo) is stopped with it.
        mHandler.removeCallbacks(updateTimerThread)
        super.onDestroy()
    }
    private fun getCompanyName() {
        UserID = pref.getInt("UserID",0)
        task_id = Tasklist.getJSONObject("Task").getInt("TaskID")
        val params = RequestParams()
        params.put("companyID",OwnerTaskCompanyID)
        AsynchttpClient.get(url_getcompany,params, object : TextHttpResponseHandler(){
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
                Log.d("Error",responseString.toString())
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: String?) {
                if (response != null){
                    // The server returns a quoted JSON string, so "\"X\"" becomes X.
                    com_name = response.replace("\"","")
                    (findViewById(R.id.txt_company) as TextView).setText("Company : " + com_name)
                    // The task fields are shown only after the company name arrives.
                    setTaskList()
                }
            }
        })
    }
    // Redraws the elapsed time and re-posts itself until stopped
    private val updateTimerThread: Runnable = object : Runnable {
        override fun run() {
            // The time since the latest start, plus timeSwapBuff from earlier runs, gives the
            // total. For example, 10,000 ms from a first run plus 5,000 ms now shows 00 : 00 : 15.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime
            updatedTime = timeSwapBuff + timeInMilliseconds
            // 3,725,000 ms gives 3725 secs, 62 mins and 1 hour, shown as "01 : 02 : 05".
            val secs = (updatedTime / 1000).toInt()
            val mins = secs / 60
            val hour = mins / 60
            val milliseconds = (updatedTime % 100).toInt()
            (findViewById(R.id.txt_time) as TextView).setText(String.format("%02d",hour) + " : " + String.format("%02d",mins % 60) + " : " + String.format("%02d",secs % 60))
            // A zero delay re-queues the runnable on every pass of the message loop until
            // removeCallbacks stops it.
            mHandler.postDelayed(this, 0)
        }
    }


    fun startTiming(v : View){
        start_state = true
        if (start_state){
            val date : String = SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Date())
            start_date = date
        }
        // Each start resets the reference point, and the earlier runs stay in timeSwapBuff.
        startTime = SystemClock.uptimeMillis()
        mHandler.postDelayed(updateTimerThread, 0)
        (findViewById(R.id.btn_start) as Button).setEnabled(false)
        (findViewById(R.id.btn_stop) as Button).setEnabled(true)
        (findViewById(R.id.btn_finish) as Button).setEnabled(false)
    }
    fun stopTiming(v : View){
        // Adds the segment just run, as of the runnable's last tick, so that a later start resumes
        // from the total.
        timeSwapBuff += timeInMilliseconds
        mHandler.removeCallbacks(updateTimerThread)
        // The saved time comes from the displayed text, so it has whole-second resolution.
        finish_time = (findViewById(R.id.txt_time) as TextView).text.toString()
        (findViewById(R.id.btn_start) as Button).setEnabled(true)
        (findViewById(R.id.btn_stop) as Button).setEnabled(false)
        (findViewById(R.id.btn_finish) as Button).setEnabled(true)
    }
    /**
     * Replaces the start/stop/finish row with the save button, which calls saveTime.
     */
    fun finish(v : View){
        (findViewById(R.id.txt_state) as TextView).setText("Finish Time")
        (findViewById(R.id.layout_button) as LinearLayout).setVisibility(View.GONE)
        (findViewById(R.id.btn_save) as Button).setVisibility(View.VISIBLE)
    }
}
