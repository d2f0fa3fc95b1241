/*
 * Shows the detail screen for one transmittal document. Login and company settings come from the
 * "userlogin" preferences, and the TDDocID intent extra keys three independent POST requests that
 * fill the header, the part list and the sender and recipient lists. Each success handler binds
 * its own views and switches the loading layout to content, so the first request to succeed
 * reveals the screen while the others may still arrive later. A nonzero configured company
 * replaces the login company in every request and for the header icon. The options menu reads and
 * decrements a notification badge count kept in the same preferences.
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
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.FromListAdapter
import gdn.app.smarttrack.adapter.PartListAdapter
import gdn.app.smarttrack.adapter.ToListAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.extensions.formatDate
import gdn.app.smarttrack.extensions.jsonToModel
import gdn.app.smarttrack.models.FromCompany
import gdn.app.smarttrack.models.TDCompany
import gdn.app.smarttrack.models.TDDocInfo
import gdn.app.smarttrack.models.TDItemLists
import gdn.app.smarttrack.models.ToCompany
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.CheckPermissionService
import gdn.app.smarttrack.util.Imageloader

import kotlinx.android.synthetic.main.transmittal_document_detail_activity.*

import org.json.JSONObject

class TransmittalDocumentDetailActivity : BaseActivity() {

    /**
     * Assigned only inside the GetTDItemLists success handler; reading it before that response
     * arrives throws UninitializedPropertyAccessException.
     */
    lateinit var adapterPart: PartListAdapter
    lateinit var loader : Imageloader
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    private var bundle: Bundle? = null

    private var user_id = 0
    private var company_id = 0
    /**
     * When nonzero, this overrides company_id as the CompanyID sent to the server and selects the
     * "comImage" icon instead of CompanyImage.
     */
    private var companyIdConfig = 0
    private var api_token = ""
    private var CompanyImage = ""
    private var Name = ""
    private var CompanyName = ""
    private var tdDocID = ""
    private var DrawingID = 0
    /**
     * Like adapterFrom below, this is assigned only after GetTDCompany succeeds with both company
     * lists present.
     */
    lateinit var adapterTo: ToListAdapter
    lateinit var adapterFrom: FromListAdapter

    /**
     * pref and companyIdConfig must be set before the three requests start, because each request
     * reads them to build its parameters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.transmittal_document_detail_activity)
        // Content is shown by whichever response handler succeeds first; if all three fail, the
        // loading state stays on screen.
        layout_loading.showLoading()
        CheckPermissionService().checkPermissionPage(this,"Mobile PartsBook Page",this)

        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig = pref.getInt("company_idConfig", 0)
        company_id = pref.getInt("company_id", 0)
        api_token = pref.getString("api_token", "")
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")
        // The same document ID is sent with all three requests below.
        tdDocID = intent.getStringExtra("TDDocID")
        loader = Imageloader(application)
        if(companyIdConfig == 0){
            loader.loadImage(CompanyImage, findViewById<View>(R.id.icon) as ImageView)
        }
        else{
            loader.loadImage(pref.getString("comImage", ""), findViewById<View>(R.id.icon) as ImageView)
        }

        findViewById<Toolbar>(R.id.toolbar).title = ""
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.WHITE)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // These calls only start asynchronous requests; their responses can arrive in any order,
        // so no handler may depend on another having run.
        getTDInfo()
        getTDItemList()
        getTDCompany()

        // Tapping the header icon starts FindActivity in a cleared task and finishes this screen,
        // so back does not return here.
        findViewById<ImageView>(R.id.icon).setOnClickListener {
            val intent = Intent(this@TransmittalDocumentDetailActivity, FindActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

    }

    /**
     * UserID, company_id and api_token are re-read from preferences on every call rather than
     * reused from onCreate.
     */
    private fun getTDInfo() {
        user_id = pref.getInt("UserID", 0)
        company_id = pref.getInt("company_id", 0)
        api_token = pref.getString("api_token", "")

        var params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)

        if (companyIdConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", companyIdConfig)
        }
        params.put("TDDocID", tdDocID)

        AsynchttpClient.post("GetTDInfo", params, object : JsonHttpResponseHandler() {

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)

                // A null body is ignored silently, leaving the fields empty and possibly the
                // loading view up.
                if (response != null) {
                    try {

                        val model = jsonToModel(response, TDDocInfo::class.java)
                        setDocInfo(model)
                        layout_loading.showContent()

                    } catch (e: Exception) {

                        // Parse or binding errors are only printed, so a malformed reply leaves
                        // the header unfilled without telling the user.
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Colours the status button by priority and writes the document fields into the header views.
     */
    private fun setDocInfo(tdDocInfo: TDDocInfo) {

        // Only the strings "1" to "4" pick a colour; any other priority keeps the existing
        // background but is still appended below.
        when (tdDocInfo.priority) {
            "1" -> btnStatus.setBackgroundColor(
                    ContextCompat.getColor(
                            this,
                            R.color.p1)
            )
            "2" -> btnStatus.setBackgroundColor(
                    ContextCompat.getColor(
                            this,
                            R.color.p2)
            )
            "3" -> btnStatus.setBackgroundColor(
                    ContextCompat.getColor(
                            this,
                            R.color.p3)
            )
            "4" -> btnStatus.setBackgroundColor(
                    ContextCompat.getColor(
                            this,
                            R.color.p4)
            )
        }
        // append adds to the button's existing label, so a label "P" with priority "2" reads "P
        // 2"; calling this twice would append the number again.
        btnStatus.append(" ${tdDocInfo.priority}")
        txtTitle.text = tdDocInfo.data?.dTNumber
        // A null data object yields null for every field here, so each view gets the null result
        // of its getter chain.
        txtDate.text = formatDate(tdDocInfo.data?.create_date)
        txtDesc.text = tdDocInfo.data?.title
        txtComment.text = tdDocInfo.data?.comments
        txtReason.text = tdDocInfo.data?.reasonforIssued
        // With readReceive 3 and totalReceive 10 this shows the read label followed by "3 / 10"; a
        // null data object shows "null / null" because Kotlin templates print null as text.
        txtRead.text = "${this.getString(R.string.read)} ${tdDocInfo.data?.readReceive} / ${tdDocInfo.data?.totalReceive}"
    }

    private fun getTDItemList() {
        user_id = pref.getInt("UserID", 0)
        company_id = pref.getInt("company_id", 0)
        api_token = pref.getString("api_token", "")

        var params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)

        if (companyIdConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", companyIdConfig)
        }
        params.put("TDDocID", tdDocID)

        AsynchttpClient.post("GetTDItemLists", params, object : JsonHttpResponseHandler() {

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)

                try {

                    // If the key is missing, getJSONArray throws JSONException, which the catch
                    // below prints, so the part list stays empty.
                    val jData = response?.getJSONArray("TDItemLists")
                    // The TypeToken keeps the generic element type so Gson builds TDItemLists
                    // objects rather than untyped maps.
                    val listType = object : TypeToken<ArrayList<TDItemLists>>() {}.type
                    val list = Gson().fromJson<ArrayList<TDItemLists>>(
                            jData.toString(), listType
                    )

                    setPartList(list)
                    layout_loading.showContent()

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    private fun getTDCompany() {
        user_id = pref.getInt("UserID", 0)
        company_id = pref.getInt("company_id", 0)
        api_token = pref.getString("api_token", "")

        var params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)

        if (companyIdConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", companyIdConfig)
        }
        params.put("TDDocID", tdDocID)

        AsynchttpClient.post("GetTDCompany", params, object : JsonHttpResponseHandler() {

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)

                if (response != null) {
                    try {

                        val model = jsonToModel(response, TDCompany::class.java)
                        // The double-bang throws if either list is absent; because setFromList
                        // runs first, a missing toCompany leaves the sender list bound but skips
                        // showContent in this handler.
                        setFromList(model.fromCompany!!)
                        setToList(model.toCompany!!)
                        layout_loading.showContent()

                    } catch (e: Exception) {

                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * The adapter receives the login company_id even when companyIdConfig is set, unlike the
     * requests, which send the configured company.
     */
    private fun setPartList(listTDItem: ArrayList<TDItemLists>) {
        listPart.isFocusableInTouchMode = false
        listPart.setHasFixedSize(true)

        adapterPart = PartListAdapter(this, listTDItem, company_id)
        listPart.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Each call adds another divider decoration; this is called once per successful item-list
        // response.
        listPart.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // Nested scrolling is off so the list does not run its own nested scroll with a scrolling
        // parent.
        listPart.setNestedScrollingEnabled(false)
        listPart.adapter = adapterPart

        adapterPart.notifyDataSetChanged()
    }

    /**
     * Binds the sending company to a fresh adapter; the toCompany counterpart below follows the
     * same steps.
     */
    private fun setFromList(fromCompany: FromCompany) {
        listFrom.setHasFixedSize(true)

        adapterFrom = FromListAdapter(this, fromCompany)
        listFrom.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        listFrom.setNestedScrollingEnabled(false)
        listFrom.adapter = adapterFrom

        adapterFrom.notifyDataSetChanged()
    }

    private fun setToList(toCompany: ToCompany) {
        listTo.setHasFixedSize(true)

        adapterTo = ToListAdapter(this, toCompany)
        listTo.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        listTo.setNestedScrollingEnabled(false)
        listTo.adapter = adapterTo

        adapterTo.notifyDataSetChanged()
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so an open drawer is closed before the
     * screen can finish.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Finishes directly instead of calling super, so back either closes the drawer or ends this
     * activity, never both.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawers()
        } else {
            finish()
        }
    }

    /**
     * The bell badge is red with the stored count when it is positive and grey otherwise.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main2, menu)

        var badgecount = pref.getInt("badgecount", 0)

        if (badgecount > 0) {
            ActionItemBadge.update(
                    this, menu.findItem(R.id.action_noti),
                    FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, badgecount
            )
        } else {
            ActionItemBadge.update(
                    this, menu.findItem(R.id.action_noti),
                    FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgecount
            )
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        // The count is read fresh from preferences at each tap, so changes made by other screens
        // are reflected.
        var badgecount = pref.getInt("badgecount", 0)
        when (id) {
            R.id.action_nfc_read -> {
                var intent = Intent(this, NFCReadActivity::class.java)
                startActivity(intent)
            }

            R.id.action_qrcode -> {
                var intent = Intent(this, SimpleScannerActivity::class.java)
                startActivity(intent)
            }
            R.id.action_noti -> {

                // Each tap lowers the stored count by one, e.g. 3 becomes 2 and is saved; a zero
                // count is left unchanged.
                if (badgecount != 0) {
                    badgecount -= 1
                    pref.edit().putInt("badgecount", badgecount).apply()
                    ActionItemBadge.update(item, badgecount)

                    // When a tap brings the count from 1 to 0, the badge is redrawn in grey to
                    // match the style onCreateOptionsMenu uses for zero.
                    if (badgecount == 0) {
                        ActionItemBadge.update(
                                this,
                                item,
                                FontAwesome.Icon.faw_bell,
                                ActionItemBadge.BadgeStyles.GREY,
                                badgecount
                        )
                    }
                }

                // MessageActivity opens on every bell tap, whether or not the count changed.
                var intent = Intent(this, MessageActivity::class.java)
                startActivity(intent)
            }
            R.id.action_search -> {
                var intent = Intent(this, SearchPartListActivity::class.java)
                startActivity(intent)
            }
        }
        // The base result is returned even for items handled above, so the superclass still sees
        // every selection.
        return super.onOptionsItemSelected(item)
    }
}
