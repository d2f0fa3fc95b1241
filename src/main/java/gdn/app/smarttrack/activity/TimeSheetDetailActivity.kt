/*
 * Shows one task's details and its timesheet entries, using a task JSON passed in the intent and
 * the user's login preferences. onCreate reads those inputs, sets up the toolbar and navigation
 * drawer, then starts a chain of calls. getCompanyName fetches the owning company's name. On
 * success, setTaskList fills the task labels and calls getTimeSheet. Its response sets the company
 * label again and hands TimeSheetLists to the RecyclerView adapter. Each step runs only after the
 * previous request succeeds, so a failed request stops the chain and leaves later views unfilled.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.loopj.android.http.TextHttpResponseHandler

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.TimeSheetDetailAdapter
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_timesheetdetail.*

import org.json.JSONArray
import org.json.JSONObject

class TimeSheetDetailActivity :  AppCompatActivity() {

    var CompanyID: Int = 0
    var company_id: Int = 0
    var task = ""
    var com_name = ""
    var taskname = ""
    var information = ""
    var budget = ""
    var duedate = ""
    private     var CompanyImage = ""
    private     var Name = ""
    var UserID: Int = 0
    /**
     * Assigned only in getTimeSheet's success callback, just before setRecyclerView reads it;
     * touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var timesheet : JSONArray
    lateinit var Tasklist: JSONObject
    var companyIdConfig: Int = 0
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var ctx: Context
    private var CompanyName = ""
    var url_GetTimeSheet = ""
    var url_getcompany = ""
    var taskID: Int = 0
    var task_id: Int = 0
    var companyLists: ArrayList<CompanyList> = ArrayList()
    private var TaskCompanyName: String = ""
    var OwnerTaskCompanyID: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timesheetdetail)
        ctx = applicationContext
        val imageloader = Imageloader( this)

        val extras = intent.extras
        task = extras!!.getString("tasklist").toString()
        // getInt falls back to 0 when the extra is absent, and that 0 is then sent as companyID in
        // both requests.
        OwnerTaskCompanyID = extras.getInt("OwnerCompanyID") // CompanyID of the task owner
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        company_id = pref.getInt("company_id", 0)
        companyIdConfig = pref.getInt("company_idConfig", 0)
        Tasklist = JSONObject(task)

        url_GetTimeSheet = resources.getString(R.string.GetTimeSheet)
        url_getcompany = resources.getString(R.string.GetCompany)

        CompanyName = pref.getString("CompanyName", "").toString()
        CompanyImage = pref.getString("CompanyImage", "").toString()
        CompanyID = pref.getInt("company_id", 0)
        Name = pref.getString("Name", "").toString()

        // A companyIdConfig of 0 loads the logged-in company's image. Any other value loads the
        // image stored under "comImage".
        if (companyIdConfig == 0) {
            imageloader.loadImage(CompanyImage, icon)
        } else {
            imageloader.loadImage(pref.getString("comImage", ""), icon)
        }

        toolbar.title = ""
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)

        NavUtils.setUpNavigationView(nav_view, this, drawer_layout, toolbar, "TimeSheetDetail")

        ctx = applicationContext

        getCompanyName()

        icon.setOnClickListener {
            val intent = Intent (this, FindActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    private fun getCompanyName() {
        UserID = pref.getInt("UserID", 0)
        // This lookup is outside any try block, so a task JSON without a Task object or TaskID
        // throws straight out of onCreate.
        task_id = Tasklist.getJSONObject("Task").getInt("TaskID")

        val params = RequestParams()
        params.put("companyID", OwnerTaskCompanyID)
        // Only companyID is sent. The response body is plain text, not JSON, which is why a
        // TextHttpResponseHandler is used.
        AsynchttpClient.get(url_getcompany, params, object : TextHttpResponseHandler(){
            override fun onFailure(
                statusCode: Int,
                headers: Array<out Header>?,
                responseString: String?,
                throwable: Throwable?
            ) {
                if (responseString != null) {
                    Log.d("Error", responseString)
                }
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: String?) {
                if (response != null ) {
                    // Removes every double quote from the raw text, so a body of "X" wrapped in
                    // quotes becomes X on the label.
                    com_name = response.replace("\"","")
                    txt_company.text = "Company : " +com_name
                    // Called here so that the task labels and the timesheet request only follow a
                    // successful company lookup.
                    setTaskList()
                }
            }
        })
    }

    private fun setTaskList() {
        // Any missing key below throws JSONException, which is caught and printed. In that case
        // getTimeSheet is never called and the list stays empty.
        try {
            taskname = (Tasklist.getJSONObject("Task").getString("TaskName"))
            information = (Tasklist.getJSONObject("Task").getString("Information"))
            // Quoted comes from the TaskTime object, not Task, so the task JSON must contain both
            // objects.
            budget = (Tasklist.getJSONObject("TaskTime").getString("Quoted"))
            duedate = (Tasklist.getJSONObject("Task").getString("DueDate"))
            taskID = (Tasklist.getJSONObject("Task").getInt("TaskID"))

            txt_task.text = "Task : " + taskname
            txt_info.text = "Information : " + information
            txt_date.text = "Due Date : " + duedate
            txt_q.text = "Q : " + budget

            getTimeSheet()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getTimeSheet() {
        UserID = pref.getInt("UserID", 0)
        val params = RequestParams()
        params.put("userID", UserID)
        params.put("companyID", OwnerTaskCompanyID )
        params.put("taskID",taskID)

        // Only the JSONObject success callback is overridden. An error or a non-object response
        // therefore never assigns timesheet or fills the list.
        AsynchttpClient.get(url_GetTimeSheet,params,object: JsonHttpResponseHandler(){
            override fun onSuccess(statusCode: Int, headers: Array<out Header>, response: JSONObject) {
                super.onSuccess(statusCode, headers, response)
                timesheet = response.getJSONArray("TimeSheetLists")
                // Overwrites the label set from the company request with the CompanyName inside
                // this response's Task object.
                TaskCompanyName = response.getJSONObject("Task").getString("CompanyName")
                txt_company.text = "Company : " + TaskCompanyName
                setRecyclerView()
            }
        })
    }

    private fun setRecyclerView() {
        recycler.setHasFixedSize(true)
        // The adapter gets the whole TimeSheetLists array and the application context, not the
        // activity.
        val adapterTimeSheetDetail =
            TimeSheetDetailAdapter(ctx, timesheet)
        recycler.layoutManager = LinearLayoutManager(
            ctx,
            LinearLayoutManager.VERTICAL,
            false
        )
        recycler.adapter = adapterTimeSheetDetail
    }

    /**
     * If the drawer is open it is closed, but the activity finishes either way, so a single back
     * press always leaves the screen.
     */
    override fun onBackPressed() {

        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawers()
        }
        finish()
    }
}
