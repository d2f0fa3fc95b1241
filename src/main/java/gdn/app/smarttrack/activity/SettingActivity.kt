/*
 * Shows the settings screen, with the company logo, the navigation drawer and a two-column
 * language grid, using session values read from the "userlogin" preferences. When the adapter
 * reports a language tap, the activity posts the language held in Hawk to "PostUpdateLanguage",
 * along with the stored token, user id and company id. It shows a toast only when the server
 * replies "success". onCreate must run before any tap, because setLanguage reuses the pref,
 * companyIdConfig and CompanyID values that onCreate sets.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.orhanobut.hawk.Hawk

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.LanguageAdapter
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import kotlinx.android.synthetic.main.activity_setting.*

import org.json.JSONObject

class SettingActivity : AppCompatActivity(), LanguageAdapter.OnLangClickListener {
    private lateinit var gridLayout: GridLayoutManager
    private lateinit var adapter: LanguageAdapter
    var companyImage = ""
    var companyName = ""
    var userName = ""
    var companyLists = ArrayList<CompanyList>()
    /**
     * Zero means no configured company id; any other value changes both the logo source and the
     * CompanyID sent with the language update.
     */
    private var companyIdConfig: Int = 0
    var CompanyID: Int = 0
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig = pref.getInt("company_idConfig", 0)
        CompanyID = pref.getInt("company_id", 0)
        companyImage = pref.getString("CompanyImage", "").toString()
        companyName = pref.getString("CompanyName", "").toString()
        userName = pref.getString("Name", "").toString()

        val imageloader = Imageloader(this)

        // For example, company_idConfig 0 loads the logo URL from "CompanyImage", while 7 loads it
        // from "comImage" instead.
        if (companyIdConfig == 0) {

            imageloader.loadImage(companyImage, findViewById(R.id.icon))

        } else {
            val comImage = pref.getString("comImage", "")
            imageloader.loadImage(comImage, findViewById(R.id.icon))


        }

        toolbar.setTitle("")
        setSupportActionBar(toolbar)

        // The drawer_layout and toolbar set up here are the same views that onBackPressed later
        // checks.
        NavUtils.setUpNavigationView(nav_view, this, drawer_layout, toolbar,"Setting")
        initLanguageList()
    }

    private fun initLanguageList() {
        gridLayout=GridLayoutManager(this,2)
        adapter= LanguageAdapter(this)
        // The listener is set before the adapter is attached, so that every tap in the grid
        // reaches onLangClick.
        adapter.onLangClickLintener = this
        recyclerViewLang.layoutManager=gridLayout
        recyclerViewLang.adapter=adapter
    }

    override fun onBackPressed() {
        if(drawer_layout.isDrawerOpen(Gravity.START)){
            drawer_layout.closeDrawers()
        }
        // finish runs whether or not the drawer was open, so one back press closes the drawer and
        // leaves the screen.
        finish()
    }

    override fun onLangClick() {
        setLanguage()
    }
    private fun setLanguage() {
        // The language is read when the tap happens, and it falls back to "en" if Hawk holds none.
        var language= Hawk.get("language","en")
        val api_token = pref.getString("api_token", "")
        val UserID = pref.getInt("UserID", 0)
        var params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", UserID)
        // A configured company id takes precedence over the login company id
        if (companyIdConfig == 0) {
            params.put("CompanyID", CompanyID)
        } else {
            params.put("CompanyID", companyIdConfig)
        }
        params.put("Language", language)
        // Only the JSON success callback is overridden, so any other outcome gives the user no
        // message.
        AsynchttpClient.post("PostUpdateLanguage", params,
            object : JsonHttpResponseHandler() {
                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>?,
                    response: JSONObject?
                ) {
                    super.onSuccess(statusCode, headers, response)
                    // A null response or one without the "response" key skips the toast.
                    val responseStr = response?.optString("response")
                    if (responseStr=="success"){
                        val toast = Toast.makeText(this@SettingActivity,"save language success", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            }
        )
    }
}
