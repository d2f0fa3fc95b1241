/*
 * Shows a single message whose ID arrives in the launching intent's extras, fetched from the
 * server and bound into text views, a link row and a file list. onCreate reads login values from
 * the "userlogin" preferences, shows the loading state and calls getMessage, whose success handler
 * passes the JSON to bindingView, which in turn fills setListMessageFile when files are present.
 * The company used for both the header image and the request comes from company_idConfig when it
 * is nonzero, otherwise from the stored company. The toolbar menu shows a notification badge whose
 * count is kept in the same preferences and lowered on each tap.
 */
package gdn.app.smarttrack.activity

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.orhanobut.hawk.Hawk
import com.santalu.emptyview.EmptyView

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.MessageAdapter
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.DownloadTask
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_message_detail.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MessageDetailActivity : AppCompatActivity(){
    private lateinit var tabLayout: TabLayout
    private lateinit var navigationView: NavigationView
    private lateinit var drawer: DrawerLayout

    private lateinit var recyclerView: RecyclerView
    private lateinit var toolbar: Toolbar
    /**
     * Assigned only in bindingView, so these five text views and img_link must not be read before
     * a successful response has been bound.
     */
    lateinit var txt_type: TextView
    lateinit var txt_company: TextView
    lateinit var txt_name: TextView
    lateinit var txt_subject: TextView
    lateinit var txt_detail: TextView

    private lateinit var img_link: ImageView
    private lateinit var txt_link: TextView


    private var exit = false
    private var bundle: Bundle? = null

    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var layout_loading: EmptyView
    /**
     * Filled from the stored company_id in onCreate and sent by getMessage only when
     * company_idConfig is 0.
     */
    private  var CompanyID:Int= 0
    private  var UserID:Int= 0
    private  var CompanyImage:String= ""
    private  var Name:String= ""
    private  var CompanyName:String= ""
    private lateinit var api_token:String
    private  var MessageID:String= ""
    private  var language:String= ""
    private lateinit var url_getMessage: String
    /**
     * Created in onCreate and reused by bindingView for the sender's profile image.
     */
    private  var loader: Imageloader?=null
    private var companyLists = ArrayList<CompanyList>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        pref = getSharedPreferences("userlogin", MODE_PRIVATE)

        url_getMessage = resources.getString(R.string.url_getmessage)

        // A nonzero company_idConfig takes priority over company_id for both the header image and
        // the request, e.g. config 12 with company_id 7 uses company 12 and the "comImage"
        // preference.
        val company_idConfig = pref.getInt("company_idConfig", 0)
        CompanyID = pref.getInt("company_id", 0)
        CompanyName = pref.getString("CompanyName", "")!!
        CompanyImage = pref.getString("CompanyImage", "")!!
        Name = pref.getString("Name", "")!!

        loader = Imageloader(this)
        val imageView = findViewById<ImageView>(R.id.icon)
            if (company_idConfig == 0) {
                loader!!.loadImage(
                    CompanyImage,
                    imageView
                )
            } else {
                loader!!.loadImage(
                    pref.getString("comImage", ""),
                    imageView
                )
            }
        toolbar = findViewById(R.id.toolbar)
        layout_loading = findViewById(R.id.layout_loading)

        txt_link = findViewById(R.id.txt_link)
        toolbar.title = ""
        toolbar.setTitleTextColor(Color.WHITE)
        tabLayout = findViewById(R.id.tabs)

        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)
        recyclerView = findViewById(R.id.recyclerview)


        setSupportActionBar(toolbar)
        // ORs in the underline flag so the text view's existing paint flags are kept.
        txt_link.paintFlags = txt_link.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // The loading state stays on screen until a non-empty response is bound; with an empty
        // MessageID no request is made, so it never clears.
        layout_loading.showLoading()
        val intent = this.intent
        bundle = intent.extras
        // The intent must carry extras; a missing "MessageID" key gives "" and skips the fetch.
        MessageID = bundle!!.getString("MessageID", "")
        if (MessageID != "") {
            getMessage(MessageID,company_idConfig)
        }
        NavUtils.setUpNavigationView(
            nav_view,
            this,
            drawer_layout,
            toolbar,
            "MessageDetail"
        )


            // Tapping the header icon starts FindActivity in a cleared task and closes this
            // screen.
            imageView.setOnClickListener {
                val intent = Intent(this, FindActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }


    }
    /**
     * Posts the message request with the stored token, user and language, choosing the company ID
     * as onCreate does, and routes the result to bindingView or to an error toast.
     */
    private fun getMessage(messageID:String,company_idConfig: Int) {
        api_token = pref.getString("api_token", "")!!
        // Hawk falls back to the current field value, which is "" until a language has been
        // stored.
        language = Hawk.get<String>("language", language)

        UserID = pref.getInt("UserID", 0)

        val params = RequestParams()

        params.put("api_token", api_token)
        params.put("UserID", UserID)
        params.put("messageID", messageID)
        if (company_idConfig == 0) {
            params.put("CompanyID", CompanyID)
        } else {
            params.put("CompanyID", company_idConfig)

        }
        params.put("Language", language)

        AsynchttpClient.post(this.url_getMessage, params,
            object : JsonHttpResponseHandler() {

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>?,
                    response: JSONObject?
                ) {

                    super.onSuccess(statusCode, headers, response)

                    // Only a JSON object with at least one key is bound; an empty object shows a
                    // toast and leaves the loading state visible.
                    if (response!!.length() != 0) {
                        bindingView(response)
                        layout_loading.showContent()

                    } else {
                        Toast.makeText(this@MessageDetailActivity, "No Message Data", Toast.LENGTH_SHORT).show()
                    }
                }

                // Any failure shows the throwable in a toast and closes the activity.
                override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable)
                    Toast.makeText(this@MessageDetailActivity, "Error : $throwable", Toast.LENGTH_SHORT).show()
                    finish()
                }

                // Forwards the JSON failure variant to the string variant above, using the error
                // body's text when it is present, so both paths end the same way.
                override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                    onFailure(statusCode, headers, errorResponse?.toString(), throwable)
                }
            })
    }

    /**
     * Reads the Message and Sender objects and the MessageFileList array, then fills the views and
     * sets up the link. A missing key throws JSONException, which is caught and printed, so views
     * after the failing read stay unbound. The caller still switches to content afterwards.
     */
    private fun bindingView(response: JSONObject) {
        try {

            var MessageFileList: JSONArray
            MessageFileList = JSONArray()
            MessageFileList = response.getJSONArray("MessageFileList")
            val Type = response.getJSONObject("Message").getString("Type")
            val CompanyName = response.getJSONObject("Sender").getString("CompanyName")
            val Subject = response.getJSONObject("Message").getString("Subject")
            val Detail = response.getJSONObject("Message").getString("Detail")
            val Name = response.getJSONObject("Sender").getString("Name")
            val ImageProfile = response.getJSONObject("Sender").getString("ImageProfile")
            val LastName = response.getJSONObject("Sender").getString("LastName")
            val PageKey = response.getJSONObject("Message").getString("PageKey")
            val PageParam = response.getJSONObject("Message").getString("PageParam")

            txt_type = findViewById(R.id.txt_type)
            txt_company = findViewById(R.id.txt_company)
            txt_name = findViewById(R.id.txt_name)
            txt_subject = findViewById(R.id.txt_subject)
            txt_detail = findViewById(R.id.txt_detail)
            img_link = findViewById(R.id.img_link)

            txt_type.setText(Type)
            txt_company.setText(CompanyName)
            txt_name.setText(Name+' '+LastName)
            txt_subject.setText(Subject)
            txt_detail.setText(Detail)

            // "N/A" marks a message with no target page: the icon is hidden but still takes its
            // space, and the link text is cleared.
            if(PageKey == "N/A"){
                img_link.visibility = View.INVISIBLE
                txt_link.setText("")
            }else{
                img_link.visibility = View.VISIBLE
                txt_link.setText("Link to Information Page")
            }

            // The listener is attached even for "N/A", where a tap does nothing; any PageKey not
            // listed below is also ignored.
            txt_link.setOnClickListener {

                if (PageKey != "N/A") {
                    when (PageKey) {
                        "PageInfo" -> {
                            // Drops the first 10 characters of PageParam and parses the rest as an
                            // Int, e.g. a 14-character value passes its last 4 digits. PageParam
                            // must be at least 10 characters long and its remainder numeric.
                            val DrawingID_String = PageParam.substring(10, PageParam.length)
                            val DrawingID = DrawingID_String.toInt()
                            val i = Intent(this, ProductDetailActivity::class.java)
                            i.putExtra("DrawingID", DrawingID)
                            startActivity(i)
                        }
                        "AbuDoc" -> {
                            // Keeps everything after the first 9 characters and uses it both as
                            // the query value of the download address and as the file name.
                            val abudocID = PageParam.substring(9, PageParam.length)
                            // The base address can be overridden through the smarttrack.docsUrl
                            // system property.
                            val pdfLink = System.getProperty("smarttrack.docsUrl", "https://docs-portal.example/") +
                                "ExportPDF/DownloadFile?abudocID=" + abudocID
                            val fileName = abudocID
                            val downloadTask = DownloadTask(this, pdfLink, fileName)
                        }
                        "TDInfo" -> {
                            // TDInfo and iBom both drop the first 5 characters and pass the
                            // remainder on as a String, without parsing it.
                            val TDDocID = PageParam.substring(5, PageParam.length)
                            val i = Intent(this, TransmittalDocumentDetailActivity::class.java)
                            i.putExtra("TDDocID", TDDocID)
                            startActivity(i)
                        }

                        "iBom" -> {
                            val PurchaseOrderID = PageParam.substring(5, PageParam.length)
                            val i = Intent(this, IBomActivity::class.java)
                            i.putExtra("PurchaseOrderID", PurchaseOrderID)
                            startActivity(i)
                        }
                    }
                }
            }
            loader?.loadImage(
                ImageProfile,
                findViewById(R.id.imguser)
            )

            // The file list is built only when the array has entries, so messages without files
            // leave the list empty.
            if (MessageFileList.length() != 0) {
                setListMessageFile(MessageFileList)

            }


        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Each call adds another divider decoration, so calling it once per screen keeps a single
     * divider between rows.
     */
    private fun setListMessageFile(messageFileList: JSONArray) {
        // Tells the RecyclerView that its own size does not change when the adapter's content
        // changes.
        recyclerView.setHasFixedSize(true)

        // use a linear layout manager
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapter = MessageAdapter(this, messageFileList)

        recyclerView.setLayoutManager(layoutManager)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        recyclerView.adapter = adapter


    }

    /**
     * The drawer is closed if it is open, and the activity finishes in either case.
     */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()

        }
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main2, menu)
        // A stored count above 0 shows a red bell with the number, while 0 or a missing value
        // shows a grey bell.
        val Badge_Count = pref.getInt("badgecount", 0)
        if (Badge_Count > 0) {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,
                ActionItemBadge.BadgeStyles.RED,
                Badge_Count
            )
        } else {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,
                ActionItemBadge.BadgeStyles.GREY,
                Badge_Count
            )
        }
        return true
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Read on every selection so the count reflects any change saved since the menu was built.
        var Badge_Count = pref.getInt("badgecount", 0)
        when (item.itemId) {
            R.id.action_search -> {

                val intent = Intent(this@MessageDetailActivity, SearchPartListActivity::class.java)
                startActivity(intent)
            }
            R.id.action_qrcode -> {
                val i = Intent(this, SimpleScannerActivity::class.java)
                startActivity(i)
            }
            R.id.action_noti -> {
                // Each tap lowers the stored count by one and saves it. For example, 3 becomes 2,
                // and 1 becomes 0, which also switches the bell to grey. A count already at 0 is
                // left unchanged.
                if (Badge_Count != 0) {
                    Badge_Count -= 1
                    pref.edit().putInt("badgecount", Badge_Count).apply()
                    ActionItemBadge.update(item, Badge_Count)
                    if (Badge_Count == 0) {
                        ActionItemBadge.update(
                            this,
                            item,
                            FontAwesome.Icon.faw_bell,
                            ActionItemBadge.BadgeStyles.GREY,
                            Badge_Count
                        )
                    }
                }
                // This screen is finished before MessageActivity starts, so going back from the
                // list does not return here.
                finish()
                val intent = Intent(this, MessageActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

                startActivity(intent)
            }

            R.id.action_nfc_read -> {

                val intent = Intent(this, NFCReadActivity::class.java)

                startActivity(intent)
            }
        }
        // Every handled item still falls through to the superclass, and its return value is passed
        // on.
        return super.onOptionsItemSelected(item)
    }
}
