/*
 * Shows one user's task summary for a single day, fetched from a server and listed in a
 * RecyclerView under a navigation drawer. The selected day is kept in the dd, mm and yy fields.
 * These are seeded from the launching intent's "date" extra or from the date picker. The previous
 * and next handlers change only the day number. Each change calls getTaskSummary, which sends a
 * GET with the user ID from the "userlogin" preferences and the day. The JSON reply then builds a
 * fresh TaskSummaryAdapter through setRecyclerView.
 */
package gdn.app.smarttrack.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.TaskSummaryAdapter
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_task_summary_day.*

import org.json.JSONArray
import org.json.JSONObject

class TaskSummaryDayActivity : AppCompatActivity() {

    lateinit var ctx:Context
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var TaskSummary:JSONArray

    var UserID=0
    var company_id=0
    var companyIdConfig=0

    var url_gettasksummary=""
    var Date=""
    /**
     * The current day, month and year; subDate sets them, and onNext and onBack change only dd.
     */
    private var dd=0
    private var mm=0
    private var yy=0
    private var day=0
    var dateset=false
    /**
     * The length of month mm, set by checkDayofMonth just before onNext compares against it.
     */
    private var total_day=0
    var end_date=""
    var total_time=""
    /**
     * Holds the picker's state: it starts at the current time and changes only through picker
     * selections, not from the intent date.
     */
    var cal = Calendar.getInstance()

    private var CompanyImage=""
    private var Name=""
    private var CompanyName=""
    var companyLists = ArrayList<CompanyList>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_summary_day)
        ctx=applicationContext
        pref=getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        url_gettasksummary=resources.getString(R.string.GetTaskSummaryInfo)

        val imageloader = Imageloader(this)

        var bundle=intent.extras
        // The intent date is parsed month first (isDialogClick false), then shown day first in
        // txt_day. The fetch runs here, after pref is assigned, because getTaskSummary reads
        // UserID from it.
        Date=bundle!!.getString("date","")
        if(Date!=""){
            subDate(Date,false)
            val textview=findViewById<TextView>(R.id.txt_day)
            textview.setText("$dd/$mm/$yy")
            getTaskSummary(true)
        }

        company_id= pref.getInt("company_id",0)
        companyIdConfig= pref.getInt("company_idConfig",0)
        CompanyName= pref.getString("CompanyName","").toString()
        CompanyImage= pref.getString("CompanyImage","").toString()
        Name= pref.getString("Name","").toString()

        // A zero companyIdConfig uses the stored CompanyImage; otherwise the icon comes from the
        // "comImage" preference.
        if(companyIdConfig==0){
            imageloader.loadImage(CompanyImage,findViewById(R.id.icon))
        }else{
            imageloader.loadImage(pref.getString("comImage",""),findViewById(R.id.icon))
        }

        toolbar.title = ""
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)

        NavUtils.setUpNavigationView(nav_view, this,drawer_layout,toolbar,"TaskSummaryDay")

        //find
        findViewById<ImageView>(R.id.icon).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@TaskSummaryDayActivity, FindActivity::class.java)
                // Clearing the task means back navigation from FindActivity cannot return here;
                // finish also ends this instance.
                intent.flags= Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }
        })

        //dialog
        txt_day.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val dateSetListener = object:DatePickerDialog.OnDateSetListener{
                    override fun onDateSet(datepicker: DatePicker, y: Int, m: Int, d: Int) {

                        cal.set(Calendar.YEAR, y)
                        cal.set(Calendar.MONTH, m)
                        cal.set(Calendar.DAY_OF_MONTH, d)

                        var format = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                        txt_day.text= format.format(cal.time).toString()
                        // The picker result is formatted day first, so it must be parsed with
                        // isDialogClick true to match.
                        format = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                        Date= format.format(cal.time).toString()
                        subDate(Date,true)
                        getTaskSummary(true)
                    }
                }
                DatePickerDialog(this@TaskSummaryDayActivity,dateSetListener,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)).show()

            }

        })

    }

    /**
     * Moves forward one day within the current month only; at the month's last day, per
     * checkDayofMonth, nothing happens and no request is sent.
     */
    fun onNext(v: View){
        checkDayofMonth(mm)
        if(dd < total_day){
            dd+=1
            txt_day.text="$dd/$mm/$yy"
            getTaskSummary(false)
        }
    }

    /**
     * Moves back one day down to day 1; there is no rollover into the previous month.
     */
    fun onBack(v: View){
        if(dd > 1){
            dd-=1
            txt_day.text="$dd/$mm/$yy"
            getTaskSummary(false)
        }
    }

    /**
     * Maps month numbers to lengths; every value not listed, including 2, yields 28, so February
     * never has a 29th day here.
     */
    private fun checkDayofMonth(mm:Int){
        total_day = when(mm){
             1,3,5,7,8,10,12->{
              31
            }
            4,6,9,11->{
               30
            }else->28
        }
    }

    /**
     * Splits on "/" and assigns fields by position: false treats the parts as month/day/year, true
     * as day/month/year. For example, "3/15/y" with false gives mm=3 and dd=15.
     */
    internal fun subDate(date:String, isDialogClick:Boolean){
        val d = date.split("/")
        if (!isDialogClick){
            mm = Integer.parseInt(d[0])
            dd = Integer.parseInt(d[1])
            yy = Integer.parseInt(d[2])
        }else{
            dd = Integer.parseInt(d[0])
            mm = Integer.parseInt(d[1])
            yy = Integer.parseInt(d[2])
        }

    }

    internal fun getTaskSummary(bool:Boolean) {
        UserID=pref.getInt("UserID",0)
        // Fields are written without zero padding, so dd=5 and mm=3 produce "yy-3-5" rather than
        // two-digit parts.
        val Date="$yy-$mm-$dd"

        val params= RequestParams()
        params.put("userID",UserID)
        params.put("date",Date)

        params.setUseJsonStreamer(true)
        // Only the JSONObject success overload is handled; failures and other reply shapes get no
        // handling here, and the list keeps its previous contents.
        AsynchttpClient.get(url_gettasksummary,params,object :JsonHttpResponseHandler(){
            override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONObject) {
                super.onSuccess(statusCode, headers, response)
                try{
                    TaskSummary = response.getJSONArray("TaskSummaryLists")
                    total_time = response.getString("Totaltime")

                    // Both branches rebuild the list, so an empty reply clears the previous day's
                    // rows; only the toast differs.
                    if(TaskSummary.length()!=0){
                        setRecyclerView(TaskSummary,total_time,bool)
                    }else{

                        setRecyclerView(TaskSummary,total_time,bool)
                        val toast = Toast.makeText(
                            ctx,
                            "No TaskInfomation Data",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()

                    }
                }catch (e:Exception){
                    // A missing "TaskSummaryLists" or "Totaltime" key lands here, leaving the list
                    // unchanged.
                    e.printStackTrace()
                }
            }

        })
    }


    /**
     * Each call replaces the adapter and layout manager. A divider decoration is added only when
     * bool is true, which happens on the initial load and on picker selections; day stepping
     * passes false.
     */
    private fun setRecyclerView(array: JSONArray,totaltime:String,bool: Boolean){
        val recyclerview = findViewById<RecyclerView>(R.id.recycler)
        recyclerview.setHasFixedSize(true)

        if (bool) {
            recycler.addItemDecoration(DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL))
        }

        val adapter = TaskSummaryAdapter(ctx,array,totaltime)
        recyclerview.layoutManager = LinearLayoutManager(ctx,LinearLayoutManager.VERTICAL,false)
        recyclerview.adapter = adapter
    }

    override fun onBackPressed() {
        // The activity finishes whether or not the drawer was open, so back never merely closes
        // the drawer.
        if(drawer_layout.isDrawerOpen(GravityCompat.START)){
            drawer_layout.closeDrawers()
        }
        finish()
    }



}
