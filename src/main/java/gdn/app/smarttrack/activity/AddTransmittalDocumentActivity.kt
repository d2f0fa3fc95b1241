/*
 * Builds an Android screen for composing a transmittal document and posts it as one JSON body. It
 * loads the user's supplier companies into a spinner, lets the user pick urgency and impact,
 * choose recipients from the selected company's users, and add parts through a dialog. Session
 * values (user id, company ids, api token) come from the "userlogin" shared preferences and are
 * read again before each request. Picking a company triggers GetUsersLists, whose result rebuilds
 * the recipient list, and the adapter reports checked users back through onUserClick. Parts arrive
 * through onAddClick, which feeds both the visible part list and the drawing-id list that sendTD
 * serializes.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.entity.StringEntity

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.AddPartListAdapter
import gdn.app.smarttrack.adapter.UserListAdapter
import gdn.app.smarttrack.dialog.AddPartDialog
import gdn.app.smarttrack.models.DrawingIDListRequest
import gdn.app.smarttrack.models.Impact
import gdn.app.smarttrack.models.PartList
import gdn.app.smarttrack.models.SupplierList
import gdn.app.smarttrack.models.Urgency
import gdn.app.smarttrack.models.UserList
import gdn.app.smarttrack.models.UserListRequest
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.CheckPermissionService
import gdn.app.smarttrack.util.Imageloader

import kotlinx.android.synthetic.main.add_transmittal_document_activity.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the listener for three callbacks: parts confirmed in AddPartDialog, taps on rows in the
 * part list, and changes to the checked recipients in UserListAdapter.
 */
class AddTransmittalDocumentActivity : AppCompatActivity(), AddPartDialog.OnAddClickListener, AddPartListAdapter.OnItemClickListener, UserListAdapter.OnUserClickListener{

    private var bundle: Bundle? = null
    private var DrawingID: Int = 0
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    /**
     * When nonzero, this replaces company_id as the CompanyID sent on every request, and it makes
     * the toolbar logo load from "comImage" instead of CompanyImage.
     */
    private var company_idConfig: Int = 0
    private var company_id: Int = 0
    private var user_id = 0
    private var api_token: String? = ""
    private var CompanyImage: String? = ""
    private var Name: String? = ""
    private var CompanyName: String? = ""
    private var Title = ""
    private var Comments = ""
    private var ReasonforIssued = ""
    /**
     * Holds the code "1" to "4" of the selected urgency, not its label, and stays empty until the
     * spinner listener sets it.
     */
    private var Urgency = ""
    private var Impact = ""
    /**
     * Holds the supplyCompanyID of the chosen supplier. It is sent as DropDownCompanyID when
     * fetching users and as TDCompanyID when posting, and stays empty until a company is selected.
     */
    private var TDCompanyID = ""
    /**
     * Parts shown in listPart. The list only grows, one entry per onAddClick.
     */
    private var partItemList = ArrayList<PartList>();
    /**
     * Runs parallel to partItemList with one entry per added part, and duplicates are not
     * filtered, so adding the same drawing twice sends it twice.
     */
    private var DrawingIDLists = ArrayList<DrawingIDListRequest>();
    /**
     * Replaced as a whole by onUserClick and reset whenever a new user list is shown. Its entries
     * become UserTDLists in sendTD.
     */
    private var userListRequest = ArrayList<UserListRequest>();
    lateinit var  adapterPart : AddPartListAdapter;

    /**
     * Scratch objects that sendTD reassigns on every loop pass, so each array element is a
     * separate JSONObject.
     */
    private var jsonDrawingID: JSONObject = JSONObject()
    private var jsonUserList: JSONObject = JSONObject()

    lateinit var adapter: UserListAdapter;
    lateinit var loader: Imageloader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_transmittal_document_activity)

        // The permission check runs with a page name before any preference is loaded or any
        // request is made.
        CheckPermissionService().checkPermissionPage(this, "Mobile PartsBook Page", this)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        company_idConfig = pref!!.getInt("company_idConfig", 0)
        company_id = pref!!.getInt("company_id", 0)
        api_token = pref.getString("api_token", "")
        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")


        loader = Imageloader(application)
        if (company_idConfig == 0) {
            loader.loadImage(CompanyImage, icon)
        } else {
            loader.loadImage(pref.getString("comImage", ""), icon)
        }

        toolbar.title = ""
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The supplier list is fetched asynchronously, while the urgency and impact spinners are
        // filled locally with fixed entries.
        getCompany()
        setSpinnerUrgency()
        setSpinnerImpact()

        // Tapping the logo opens FindActivity as a new task and clears the back stack, so this
        // draft and every screen beneath it are discarded.
        icon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(
                    this@AddTransmittalDocumentActivity,
                    FindActivity::class.java
                )
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * Posts api_token, UserID and CompanyID to GetSupplyLists. Only a JSON-array success response
     * is handled; a parse error is printed and leaves the company spinner empty, so no recipients
     * can be loaded.
     */
    private fun getCompany() {
        user_id = pref!!.getInt("UserID", 0)
        company_id = pref!!.getInt("company_id", 0)
        api_token = pref.getString("api_token", "")
        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)
        if (company_idConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", company_idConfig)
        }
        AsynchttpClient.post("GetSupplyLists", params, object : JsonHttpResponseHandler() {
            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header?>?,
                response: JSONArray?
            ) {
                super.onSuccess(statusCode, headers, response)
                if (null != response) {
                    try {
                        // A TypeToken keeps the generic element type, which Gson needs to build
                        // SupplierList objects rather than untyped maps.
                        val type: java.lang.reflect.Type =
                            object : TypeToken<ArrayList<SupplierList?>?>() {}.type
                        val itemCompany =
                            (Gson().fromJson(response.toString(), type) as ArrayList<SupplierList>)

                        setSpinnerCompany(itemCompany)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Labels and codes are built from the same list in the same order, so spinner position i maps
     * straight to urgencyList[i]. For example, picking the second entry (high) sets Urgency to
     * "2".
     */
    private fun setSpinnerUrgency() {
        val urgencyList = ArrayList<Urgency>()
        urgencyList.add(0, Urgency(getString(R.string.critical), "1"))
        urgencyList.add(1, Urgency(getString(R.string.high), "2"))
        urgencyList.add(2, Urgency(getString(R.string.medium), "3"))
        urgencyList.add(3, Urgency(getString(R.string.low), "4"))
        val lisNameBox: MutableList<String> = ArrayList()
        for (data in urgencyList) {
            lisNameBox.add(data.text)
        }
        val adUnitNameBox = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, lisNameBox)
        spinnerUrgency.adapter = adUnitNameBox
        spinnerUrgency.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                Urgency = urgencyList.get(i).value
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }

    /**
     * Follows the same pattern as the urgency spinner. Picking the fourth entry (minor) sets
     * Impact to "4".
     */
    private fun setSpinnerImpact() {
        val impactList = ArrayList<Impact>()
        impactList.add(0, Impact(getString(R.string.extensive), "1"))
        impactList.add(1, Impact(getString(R.string.significant), "2"))
        impactList.add(2, Impact(getString(R.string.moderate), "3"))
        impactList.add(3, Impact(getString(R.string.minor), "4"))
        val lisNameBox: MutableList<String> = ArrayList()
        for (data in impactList) {
            lisNameBox.add(data.text)
        }
        val adUnitNameBox = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, lisNameBox)
        spinnerImpact.adapter = adUnitNameBox
        spinnerImpact.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                Impact = impactList.get(i).value
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }


    /**
     * Spinner positions line up with itemCompany because the labels are copied in order. Every
     * selection, including reselecting after a change, stores the company id and fetches a fresh
     * user list, so switching companies replaces the recipients.
     */
    private fun setSpinnerCompany(itemCompany: java.util.ArrayList<SupplierList>) {
        val lisNameBox: MutableList<String?> = ArrayList()
        for (data in itemCompany) {
            lisNameBox.add(data.companyName)
        }
        val adUnitNameBox = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, lisNameBox)
        spinnerCompany.adapter = adUnitNameBox
        spinnerCompany.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                TDCompanyID = itemCompany.get(i).supplyCompanyID
                getUserList()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }

    /**
     * Sends the same session parameters as getCompany plus the selected company id. A successful
     * array response is parsed into UserList objects and handed to setUserList, while errors are
     * only printed.
     */
    private fun getUserList() {
        user_id = pref!!.getInt("UserID", 0)
        company_id = pref!!.getInt("company_id", 0)
        api_token = pref.getString("api_token", "")
        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("UserID", user_id)
        if (company_idConfig == 0) {
            params.put("CompanyID", company_id)
        } else {
            params.put("CompanyID", company_idConfig)
        }
        params.put("DropDownCompanyID", TDCompanyID)
        AsynchttpClient.post("GetUsersLists", params, object : JsonHttpResponseHandler() {
            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header?>?,
                response: JSONArray?
            ) {
                super.onSuccess(statusCode, headers, response)
                if (null != response) {
                    try {
                        val type: java.lang.reflect.Type = object : TypeToken<ArrayList<UserList?>?>() {}.type
                        val listUser =
                            (Gson().fromJson(response.toString(), type) as ArrayList<UserList>)

                        setUserList(listUser)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    /**
     * listTo keeps its old adapter until a response arrives, so the previous company's users stay
     * visible while a new request is in flight.
     */
    private fun setUserList(listUser: ArrayList<UserList>) {
        listTo.setHasFixedSize(true)

        // A new adapter is built for every fetched list, and the users checked in the previous
        // list are dropped with it.
        userListRequest = ArrayList()
        adapter = UserListAdapter(this, listUser)
        adapter.onUserClickListener = this
        listTo.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        listTo.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Builds a new adapter over the whole list on every add, instead of notifying an insert. It
     * passes company_id even when company_idConfig is set.
     */
    private fun setPartList(partItemList: ArrayList<PartList>) {
        listPart.setHasFixedSize(true)

        adapterPart  = AddPartListAdapter(this, partItemList, company_id)
        adapterPart.onItemClickListener = this
        listPart.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        listPart.adapter = adapterPart
        adapterPart.notifyDataSetChanged()
    }

    /**
     * Called by AddPartDialog when a part is confirmed. Adding parts with drawing ids 10 and 12
     * leaves DrawingIDLists as [10, 12], which sendTD serializes as
     * [{"DrawingID":10},{"DrawingID":12}].
     */
    override fun onAddClick(listPart: PartList) {
        DrawingIDLists.add(DrawingIDListRequest(
            listPart.drawingID
        ))
        partItemList.add(listPart);
        setPartList(partItemList)
        Log.d("Data", "data : " +listPart);
    }

    override fun onItemClick() {
        // a chosen part's row takes no action, like the part rows of the other transmittal lists
    }

    /**
     * Takes a View so it matches the click-handler signature, and the argument is ignored.
     */
    fun sendClick(v: View) {
        sendTD()
    }

    /**
     * Builds the body from the preferences, the current text of the three edit fields, the
     * spinner-selected codes, and the two collected lists. The two lists become JSON arrays of
     * objects, and each array is empty if nothing was added or checked.
     */
    private fun sendTD() {
        user_id = pref!!.getInt("UserID", 0)
        company_id = pref!!.getInt("company_id", 0)
        api_token = pref.getString("api_token", "")

        var json : JSONArray = JSONArray()
        for (i in DrawingIDLists) {
            jsonDrawingID = JSONObject()
            jsonDrawingID.put("DrawingID", i.drawingID)
            json.put(jsonDrawingID)
        }

        var jsonUser : JSONArray = JSONArray()
        for (i in userListRequest) {
            jsonUserList = JSONObject()
            jsonUserList.put("UserID", i.userID)
            jsonUserList.put("Attention", i.attention)
            jsonUser.put(jsonUserList)
        }

        val json3 = JSONObject()

        json3.put("api_token", api_token)
        json3.put("UserID", user_id)
        if (company_idConfig == 0) {
            json3.put("CompanyID", company_id)
        } else {
            json3.put("CompanyID", company_idConfig)
        }
        json3.put("Title", edtTitle.text.toString())
        json3.put("Comments", edtComment.text.toString())
        json3.put("ReasonforIssued", edtReason.text.toString())
        json3.put("Urgency", Urgency)
        json3.put("Impact", Impact)
        json3.put("TDCompanyID", TDCompanyID)
        json3.put("DrawingIDLists", json)
        json3.put("UserTDLists", jsonUser)

        // The body is sent as a UTF-8 string entity so non-ASCII text in the title, comments or
        // reason survives the request.
        var entity = StringEntity(json3.toString(), "UTF-8")

        AsynchttpClient.postJson(this@AddTransmittalDocumentActivity, "PostTransmittalDoc", entity,  object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                try {
                    // A null response gives a null value and falls to the failure toast. A
                    // response without "result" makes getString throw, and that exception is only
                    // printed, so no toast is shown.
                    val value = response?.getString("result")
                    when (value) {
                        "success"-> {
                            Toast.makeText(
                                this@AddTransmittalDocumentActivity,
                                "Send TD Success", Toast.LENGTH_SHORT
                            ).show()
                            // The activity closes only on the exact "success" string, so the form
                            // stays filled for another try on any other result.
                            finish()
                        }
                        else -> {
                            Toast.makeText(
                                this@AddTransmittalDocumentActivity,
                                "Send TD Failed Please Try Again", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // All three failure overloads only log the throwable, and the user sees no message
            // when the request itself fails.
            override fun onFailure(
                statusCode: Int,
                headers: Array<out Header>?,
                responseString: String?,
                throwable: Throwable?
            ) {
                super.onFailure(statusCode, headers, responseString, throwable)
                Log.d("Error", throwable.toString())
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<out Header>?,
                throwable: Throwable?,
                errorResponse: JSONObject?
            ) {
                super.onFailure(statusCode, headers, throwable, errorResponse)
                Log.d("Error", throwable.toString())
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<out Header>?,
                throwable: Throwable?,
                errorResponse: JSONArray?
            ) {
                super.onFailure(statusCode, headers, throwable, errorResponse)
                Log.d("Error", throwable.toString())
            }
        })
    }

    /**
     * The adapter passes its whole current selection, so this assignment replaces rather than
     * merges earlier picks.
     */
    override fun onUserClick(userList: ArrayList<UserListRequest>) {
        userListRequest = userList;
    }

    /**
     * Opens the part picker, whose result comes back through onAddClick.
     */
    fun addPartClick(v: View) {
        val dialogFragment = AddPartDialog().newInstance("")
        dialogFragment.show(supportFragmentManager, "AddPartDialog")
    }

    override fun onSupportNavigateUp(): Boolean {
        // The drawing ids are cleared before leaving through the toolbar arrow. The hardware back
        // path calls onBackPressed directly and skips this step.
        DrawingIDLists.clear();
        onBackPressed()
        return true
    }

    /**
     * An open navigation drawer takes the first back press, and only a second press finishes the
     * activity.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawers()
        } else {
            finish()
        }
    }

    /**
     * The notification icon's badge count comes from the "badgecount" preference. It shows red
     * when the count is above zero and grey at zero.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main2, menu)
        val count = pref!!.getInt("badgecount", 0)

        if (count > 0) {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,
                ActionItemBadge.BadgeStyles.RED,
                count
            )
        } else {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,
                ActionItemBadge.BadgeStyles.GREY,
                count
            )
        }
        return true
    }

    override fun onOptionsItemSelected(item : MenuItem):Boolean {

        val id = item.getItemId()
        // Each tap on the notification item lowers the stored count by one before opening
        // messages. For example, 3 becomes 2, which is saved and shown on the badge. Reaching 0
        // redraws the badge in grey, and a count already at 0 is left unchanged.
        var count = pref!!.getInt("badgecount", 0)

        when (id) {
            R.id.action_noti -> {
                if (count != 0) {
                    --count
                    pref.edit().putInt("badgecount", count).apply()
                    ActionItemBadge.update(item, count)
                    if(count == 0){
                        ActionItemBadge.update(
                            this,
                            item,
                            FontAwesome.Icon.faw_bell,
                            ActionItemBadge.BadgeStyles.GREY,
                            count
                        )
                    }
                }
                // MessageActivity opens on every tap, whether or not the count changed.
                startActivity(Intent(this, MessageActivity::class.java))
            }

            R.id.action_search -> {

                startActivity(
                    Intent(
                        this,
                        SearchPartListActivity::class.java
                    )
                )

            }

            R.id.action_nfc_read -> {

                startActivity(Intent(this, NFCReadActivity::class.java))

            }

            R.id.action_qrcode -> {

                startActivity(Intent(this, SimpleScannerActivity::class.java))

            }
        }
        // Every item falls through to the superclass result, and none reports the event as
        // consumed here.
        return super.onOptionsItemSelected(item)
    }
}
