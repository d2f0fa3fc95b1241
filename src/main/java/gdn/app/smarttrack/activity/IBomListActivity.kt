/*
 * Shows the company's IBomList records from the server in a RecyclerView and narrows them with
 * project, supplier and status spinners. onCreate reads the login values from the "userlogin"
 * preferences, shows the loading view and calls getIBomList. Its success callback stores the
 * parsed list and calls setRecyclerView, which builds the adapter and only then fills the three
 * spinners, so every spinner listener finds the lateinit adapter already assigned. Every request
 * sends companyIdConfig as CompanyID when it is non-zero and company_id otherwise; the options
 * menu reads and updates a notification badge count kept in the same preferences.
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
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.IBomListAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.models.IBomList
import gdn.app.smarttrack.models.ProjectList
import gdn.app.smarttrack.models.SupplierList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import kotlinx.android.synthetic.main.activity_ibomlist.*

import org.json.JSONArray

import java.lang.reflect.Type

class IBomListActivity : BaseActivity() {

    var companyID: Int = 0
    var userID: Int = 0
    /**
     * Assigned only in setRecyclerView; the spinner listeners call its filter, so they must not be
     * attached before the list response has arrived.
     */
    lateinit var adapter: IBomListAdapter
    /**
     * When non-zero this replaces companyID in every request, in the adapter and in the choice of
     * header image.
     */
    var companyIdConfig: Int = 0
    lateinit var editor: SharedPreferences.Editor
    lateinit var pref: SharedPreferences
    var companyName: String = ""
    var companyImage: String = ""
    var url_ibomlist: String = ""
    var api_token: String = ""
    private var name: String = ""

    /**
     * Replaced as a whole by the parsed response in getIBomList before it is handed to the
     * adapter.
     */
    var iBomList: ArrayList<IBomList> = arrayListOf()

    var companyLists: ArrayList<CompanyList> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ibomlist)

        url_ibomlist = this.resources.getString(R.string.url_ibomlist)
        pref = this.getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig = pref.getInt("company_idConfig", 0)
        companyID = pref.getInt("company_id", 0)
        companyName = pref.getString("CompanyName", "").toString()
        companyImage = pref.getString("CompanyImage", "").toString()
        name = pref.getString("Name", "").toString()

        val loader = Imageloader(this@IBomListActivity)
        // With companyIdConfig 0 the image comes from the "CompanyImage" preference, otherwise
        // from "comImage".
        if (companyIdConfig == 0) {
            loader.loadImage(companyImage, icon)
        } else {
            loader.loadImage(pref.getString("comImage", ""), icon)
        }

        toolbar.title = ""
        setSupportActionBar(toolbar)
        NavUtils.setUpNavigationView(findViewById<View>(R.id.nav_view) as NavigationView, this, drawer_layout, toolbar, "IBomList")
        toolbar.setTitleTextColor(Color.WHITE)

        // Stays in the loading state until the IBomList success callback calls showContent.
        layout_loading.showLoading()

        getIBomList()

        icon.setOnClickListener {
            val intent = Intent(this@IBomListActivity, FindActivity::class.java)
            // Clearing the task makes FindActivity the only activity in a new task, and finish
            // ends this screen as well.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }

    }

    /**
     * Called only from setRecyclerView, so the project spinner it fills always has an adapter to
     * filter.
     */
    private fun getProjectList() {
        userID = pref.getInt("UserID", 0)
        api_token = pref.getString("api_token", "").toString()

        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", userID)
        // For example company_id 7 with companyIdConfig 0 sends CompanyID 7, while companyIdConfig
        // 3 sends 3 whatever company_id holds.
        if (companyIdConfig == 0) {
            params.put("CompanyID", companyID)
        } else {
            params.put("CompanyID", companyIdConfig)
        }

        AsynchttpClient.post("GetProjectLists", params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONArray) {
                super.onSuccess(statusCode, headers, response)

                setProjectSpinner(response)
            }
        })
    }

    /**
     * Puts the "all projects" label first, followed by the project names in response order, so
     * position 0 always means no project filter.
     */
    private fun setProjectSpinner(jsonProjectList: JSONArray) {
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<ProjectList>>() {}.type
        val projectLists: ArrayList<ProjectList> = gson.fromJson(jsonProjectList.toString(), type)

        val mapProjectList = HashMap<Any?, Any?>()
        val projectNames = arrayListOf(getString(R.string.all_projects))

        for (list in projectLists) {
            mapProjectList[list.projID] = list.projName
            projectNames.add(list.projName)
        }

        val dataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, projectNames)
        spnProject.adapter = dataAdapter
        spnProject.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Compares the selected text with the label rather than checking position 0; any
                // other entry filters the adapter by the project name string.
                if (projectNames[position] != getString(R.string.all_projects)) {
                    adapter.filter.filter(projectNames[position])
                } else {
                    adapter.allFilter()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

    }

    /**
     * Re-reads UserID, company_id and api_token from preferences before building the same
     * parameters as the project request.
     */
    private fun getSuppilerList() {
        userID = pref.getInt("UserID", 0)
        companyID = pref.getInt("company_id", 0)
        api_token = pref.getString("api_token", "").toString()

        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", userID)
        if (companyIdConfig == 0) {
            params.put("CompanyID", companyID)
        } else {
            params.put("CompanyID", companyIdConfig)
        }

        AsynchttpClient.post("GetSupplierLists", params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONArray) {
                super.onSuccess(statusCode, headers, response)
                setSupplierSpinner(response)
            }
        })
    }

    /**
     * Works like setProjectSpinner, with the "all suppliers" label first and supplier company
     * names after it.
     */
    private fun setSupplierSpinner(jsonSupplierList: JSONArray) {
        val gson = Gson()
        val type: Type = object : TypeToken<ArrayList<SupplierList>>() {}.type
        val supplierLists: ArrayList<SupplierList> = gson.fromJson(jsonSupplierList.toString(), type)

        val mapSupplierList = HashMap<Any?, Any?>()
        val supplierNames = arrayListOf(getString(R.string.all_suppliers))

        for (list in supplierLists) {
            mapSupplierList[list.supplyCompanyID] = list.companyName
            supplierNames.add(list.companyName)
        }

        val dataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, supplierNames)
        spnSupplier.adapter = dataAdapter
        spnSupplier.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Each spinner passes only its own value to the adapter filter; how a project,
                // supplier and status choice combine is decided inside the adapter.
                if (supplierNames[position] != getString(R.string.all_suppliers)) {
                    adapter.filter.filter(supplierNames[position])
                } else {
                    adapter.allFilter()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    /**
     * Fixed list of three labels: all, check and approved.
     */
    private fun setStatusSpinner() {
        val status = arrayListOf(getString(R.string.all_status), getString(R.string.all_check), getString(R.string.all_approved))
        val dataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, status)
        spnStatus.adapter = dataAdapter
        spnStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val phase = status[position]
                // "Check" filters by the string "1" and "Approved" by "2"; the first label clears
                // the filter through allFilter.
                if (phase == getString(R.string.all_check)) {
                    adapter.filter.filter("1")
                } else if (phase == getString(R.string.all_approved)) {
                    adapter.filter.filter("2")
                } else {
                    adapter.allFilter()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

    }

    /**
     * Fetches the main list; the user, company and token values are read again from preferences on
     * each call.
     */
    private fun getIBomList() {
        userID = pref.getInt("UserID", 0)
        companyID = pref.getInt("company_id", 0)
        api_token = pref.getString("api_token", "").toString()

        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", userID)
        if (companyIdConfig == 0) {
            params.put("CompanyID", companyID)
        } else {
            params.put("CompanyID", companyIdConfig)
        }

        // Posts to the endpoint held in the url_ibomlist string resource, unlike the project and
        // supplier calls, which post to fixed endpoint names.
        AsynchttpClient.post(url_ibomlist, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONArray) {
                super.onSuccess(statusCode, headers, response)

                val gson = Gson()
                val type: Type = object : TypeToken<ArrayList<IBomList>>() {}.type
                // Gson turns the JSON array into an ArrayList of IBomList through the TypeToken,
                // since a plain class literal cannot carry the element type.
                this@IBomListActivity.iBomList = gson.fromJson(response.toString(), type)

                setRecyclerView(iBomList)
                layout_loading.showContent()
            }
        })
    }

    /**
     * Picks the same company id as the requests, builds the adapter and list layout, and then
     * starts filling the filter spinners.
     */
    private fun setRecyclerView(iBomList: ArrayList<IBomList>) {

        val companyId =
            if (companyIdConfig == 0) {
                companyID
            } else {
                companyIdConfig
            }

        recycler.setHasFixedSize(true)
        // A new divider decoration is added on every call, and this runs once for each successful
        // list response.
        recycler.addItemDecoration(DividerItemDecoration(this@IBomListActivity, DividerItemDecoration.VERTICAL))
        adapter = IBomListAdapter(this@IBomListActivity, iBomList, companyId)
        recycler.layoutManager = LinearLayoutManager(this@IBomListActivity, LinearLayoutManager.VERTICAL, false)
        recycler.adapter = adapter

        // The two network spinners fill in whenever their responses arrive, while the status
        // spinner is set up at once; all three run only after the adapter line above.
        getProjectList()
        getSuppilerList()
        setStatusSpinner()
    }

    override fun onBackPressed() {
        // Closes the drawer if it is open, then finishes the activity either way, so one back
        // press never only closes the drawer.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawers()
        }
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)

        // A count above zero shows a red bell badge; zero or no stored value shows a grey one.
        val badgeCount = pref.getInt("badgecount", 0)
        if (badgeCount > 0) {
            ActionItemBadge.update(this, menu?.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, badgeCount)
        } else {
            ActionItemBadge.update(this, menu?.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgeCount)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var badgeCount = pref.getInt("badgecount", 0)
        // Home finishes the activity, and the call still falls through to the when block and the
        // superclass.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        when (item.itemId) {
            R.id.action_noti -> {
                // Each tap lowers the stored count by one, for example 3 becomes 2 and is saved at
                // once; reaching 0 switches the badge to grey. MessageActivity opens whatever the
                // count.
                if (badgeCount != 0) {
                    badgeCount--
                    pref.edit().putInt("badgecount", badgeCount).apply()
                    ActionItemBadge.update(item, badgeCount)
                    if (badgeCount == 0) {
                        ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgeCount)
                    }
                }
                startActivity(Intent(this, MessageActivity::class.java))
            }
            // The search, QR code and NFC items each only start their activity, and this screen
            // stays open.
            R.id.action_search -> startActivity(Intent(this, SearchPartListActivity::class.java))
            R.id.action_qrcode -> startActivity(Intent(this, SimpleScannerActivity::class.java))
            R.id.action_nfc_read -> startActivity(Intent(this, NFCReadActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }
}
