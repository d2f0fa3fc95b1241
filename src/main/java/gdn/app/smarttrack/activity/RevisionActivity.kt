/*
 * Shows one part's details and a list of its revision history. onCreate reads login values from
 * the "userlogin" preferences and the part data from the launching intent's extras, then calls
 * bindingtoView to fill the header views. bindingtoView then calls getRevision, which posts to the
 * revision-history endpoint; a successful reply goes to setRecyclerView, which builds the list and
 * replaces the loading view, while a failure shows a toast and closes the screen. The request
 * depends on fields set earlier in onCreate (token, user, drawing, revision and company ids), so
 * those must be assigned before bindingtoView runs. The options menu shows a notification badge
 * whose count is kept in the same preferences file.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.santalu.emptyview.EmptyView

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.RevisionAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.ClickListener
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils
import gdn.app.smarttrack.util.RecyclerTouchListener

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RevisionActivity : BaseActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var txt_revision:TextView
    private lateinit var txt_part:TextView
    private lateinit var drawno_title:TextView
    private lateinit var oem_title:TextView
    private lateinit var txt_stock:TextView
    private lateinit var txt_drawno:TextView
    private lateinit var txt_oem:TextView
    private lateinit var txt_desc:TextView
    private lateinit var img:ImageView
    private lateinit var li_item:LinearLayout
    private lateinit var fab_expend:FloatingActionButton

    /**
     * Assigned only when the extras are present and "jsondata" parses; bindingtoView reads it and
     * is called only after that assignment succeeds.
     */
    private lateinit var jsondata:JSONObject
    private lateinit var drawer: DrawerLayout
    private lateinit var toolbar: Toolbar
    private lateinit var navigationView: NavigationView
    private lateinit var pref:SharedPreferences
    private lateinit var loader: Imageloader
    private var bundle: Bundle?=null
    /**
     * Tracks whether the header panel li_item is collapsed; false means it is visible and the fab
     * shows the add icon.
     */
    private var ontab = false
    /**
     * Stays 0 when the extra is missing, and 0 is then sent as DrawingID in the request.
     */
    private var DrawingID = 0
    private var company_id = 0
    /**
     * A nonzero value here takes precedence over company_id, both for the logo and for the
     * CompanyID request parameter.
     */
    private var companyIdConfig = 0
    private var lang_id = 0
    private var user_id = 0
    private var api_token: String? = null
    private var CompanyName: String? = ""
    private var CompanyImage: String? = null
    private var Name: String? = null
    private var PartNumber = ""
    private var ImageProfile = ""
    private var Description = ""
    private var StockNumber = ""
    private var DrawingNumber = ""
    private var OEMNumber = ""
    private var RevisionName: String? = null
    private var url_revision = ""
    private var ListVersion_Result: JSONArray? = null
    lateinit var layout_loading: EmptyView
    private lateinit var editor: SharedPreferences.Editor
    private var companyLists = ArrayList<CompanyList>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.revision_activity)
        loader = Imageloader(this)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig = pref.getInt("company_idConfig", 0)
        url_revision = this.getResources().getString(R.string.GetRevisionHistory)
        CompanyName = pref.getString("CompanyName", "")
        company_id = pref.getInt("company_id", 0)
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")
        loader = Imageloader(this)
        val imgLogo = findViewById<ImageView>(R.id.icon)
        // With no config company the stored CompanyImage is shown; otherwise the "comImage"
        // preference is used.
        if (companyIdConfig == 0) {
            loader.loadImage(CompanyImage, imgLogo)
        } else {
            loader.loadImage(pref.getString("comImage", ""), imgLogo)
        }

        fab_expend = findViewById(R.id.fab_expend) as FloatingActionButton
        layout_loading = findViewById(R.id.layout_loading) as EmptyView
        li_item = findViewById(R.id.linearLayout2) as LinearLayout
        txt_revision = findViewById(R.id.txt) as TextView
        txt_part = findViewById(R.id.txt1) as TextView
        drawno_title = findViewById(R.id.drawno_title) as TextView
        oem_title = findViewById(R.id.oem_title) as TextView
        txt_stock = findViewById(R.id.txt_stock) as TextView
        txt_drawno = findViewById(R.id.txt_drawno) as TextView
        txt_oem = findViewById(R.id.txt_oem) as TextView
        txt_desc = findViewById(R.id.txt4) as TextView
        img = findViewById(R.id.imageView2) as ImageView

        recyclerView = findViewById(R.id.recycler_view) as RecyclerView
        toolbar = findViewById(R.id.toolbar) as Toolbar
        navigationView = findViewById(R.id.nav_view) as NavigationView
        drawer = findViewById(R.id.drawer_layout) as DrawerLayout

        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(Color.WHITE)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        NavUtils.setUpNavigationView(
            findViewById(R.id.nav_view),
            this,
            findViewById(R.id.drawer_layout),
            toolbar,
            "Revision"
        )

        // The loading state stays until setRecyclerView calls showContent. With no extras, or with
        // unparsable JSON, bindingtoView is skipped, so no request is sent and the loading view
        // remains.
        layout_loading.showLoading()

        val intent = intent
        bundle = intent.extras

        if(bundle!=null){
            try {
                DrawingID = bundle!!.getInt("DrawingID",0)
                // Without a default, getInt returns 0 when "user_id" is absent.
                user_id = bundle!!.getInt("user_id")
                api_token = bundle!!.getString("api_token")
                RevisionName = bundle!!.getString("RevisionName","")
                // A missing extra yields "", which makes the JSONObject constructor throw; the
                // catch below then skips bindingtoView and the request.
                var data = bundle!!.getString("jsondata","")
                jsondata = JSONObject(data)
                // The header text is built from the resource string, " : " and the revision name,
                // for example the resource text followed by " : B" when RevisionName is "B".
                txt_revision.text = resources.getString(R.string.history_revision)+" : "+RevisionName
                bindingtoView()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Tapping the logo starts FindActivity as a fresh task, clearing this stack, and then
        // finishes this screen.
        imgLogo.setOnClickListener {
            val intent = Intent(this@RevisionActivity, FindActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

        // Each tap flips ontab, switching between hiding the header panel (remove icon) and
        // showing it (add icon).
        fab_expend.setOnClickListener {
            if (!ontab) {
                ontab = true
                fab_expend.setImageResource(R.drawable.outline_remove_white_36)
                li_item.visibility = View.GONE
            } else {
                ontab = false
                fab_expend.setImageResource(R.drawable.outline_add_white_36)
                li_item.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each getString throws JSONException on a missing key, so one absent field stops the
     * remaining views from being filled. getRevision sits outside the try, so the request is still
     * sent either way.
     */
    private fun bindingtoView() {
        try {
            PartNumber = jsondata.getString("PartNumber")
            ImageProfile = jsondata.getString("ImageProfile")
            Description = jsondata.getString("Description")
            StockNumber = jsondata.getString("StockNumber")
            DrawingNumber = jsondata.getString("DrawingNumber")
            OEMNumber = jsondata.getString("OEMNumber")
            // Company ids 21 and 34 get the alternative pair of column labels; every other id gets
            // the drawing-number and spare labels.
            if (company_id != 21 && company_id != 34) {
                drawno_title.text = this@RevisionActivity.resources.getString(R.string.top_drawingnum)
                oem_title.text = this@RevisionActivity.resources.getString(R.string.top_spare)
            } else {
                drawno_title.text = this@RevisionActivity.resources.getString(R.string.colliery_no)
                oem_title.text = this@RevisionActivity.resources.getString(R.string.pronto_no)
            }
            txt_part.text = PartNumber
            txt_stock.text = StockNumber
            txt_drawno.text = DrawingNumber
            // This view is filled from the "SpareNumber" key, which is read here separately from
            // the six keys above and can also throw.
            txt_oem.text = jsondata.getString("SpareNumber")
            txt_desc.text = Description
            loader.loadImage(ImageProfile, img)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getRevision(DrawingID, companyIdConfig)
    }

    /**
     * Builds the form parameters and posts them asynchronously. CompanyID follows the same
     * precedence as the logo: with companyIdConfig 0 and company_id 5, it sends 5; with
     * companyIdConfig 12, it sends 12 whatever company_id holds.
     */
    private fun getRevision(drawingID: Int, companyIdConfig: Int) {
        val param = RequestParams()
        param.put("api_token", this@RevisionActivity.api_token)
        param.put("DrawingID", drawingID)
        param.put("UserID", this@RevisionActivity.user_id)
        param.put("RevisionName", this@RevisionActivity.RevisionName)
        if (companyIdConfig == 0) {
            param.put("CompanyID", company_id)
        } else {
            param.put("CompanyID", companyIdConfig)
        }
        // The handler callbacks run after onCreate has returned, so this screen may already be
        // finishing when they fire.
        AsynchttpClient.post(this@RevisionActivity.url_revision, param,object : JsonHttpResponseHandler() {
                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>?,
                    response: JSONObject?
                ) {
                    super.onSuccess(statusCode, headers, response);
                    // The whole response object is handed to the adapter, which does its own
                    // parsing; a null body is passed on as null.
                    setRecyclerView(response)
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    responseString: String?,
                    throwable: Throwable
                ) {
                    super.onFailure(statusCode, headers, responseString, throwable)
                    // Any failure ends the screen, so the user goes back to the previous activity
                    // rather than staying on an empty list.
                    Toast.makeText(this@RevisionActivity,"Error Loading Data Please Try Again",Toast.LENGTH_SHORT).show()
                    this@RevisionActivity.finish()
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable,
                    errorResponse: JSONObject?
                ) {
                    // A JSON error body is turned into a string (or null) and passed to the string
                    // overload, so both failure paths toast and finish.
                    onFailure(statusCode, headers, errorResponse?.toString(), throwable)
                }
            }
        )
    }

    /**
     * Called once per successful response. Each call adds another divider decoration and another
     * touch listener, because neither is removed first.
     */
    private fun setRecyclerView(response: JSONObject?) {
        layout_loading.showContent()
        // Marks the RecyclerView's size as independent of adapter content changes, so item updates
        // do not force the view to re-measure itself.
        recyclerView.setHasFixedSize(true)
        val mAdapter = RevisionAdapter(this, response, company_id)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = mAdapter
        // Both click callbacks are empty, so taps and long presses on rows have no effect.
        recyclerView.addOnItemTouchListener(
            RecyclerTouchListener(
                this, recyclerView, object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                    }

                    override fun onLongClick(view: View, position: Int) {

                    }
                }
            )
        )
    }

    /**
     * Any open drawer is closed, and the activity then finishes in both cases.
     */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawers()
        }
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main2, menu)
        // The badge count is kept in the "userlogin" preferences, so changes made in
        // onOptionsItemSelected show up when the menu is next created.
        val mCount = pref.getInt("badgecount", 0)
        // A positive count shows a red bell badge, and zero shows a grey one.
        if (mCount > 0) {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,
                ActionItemBadge.BadgeStyles.RED,
                mCount
            )
        } else {
            ActionItemBadge.update(
                this,
                menu.findItem(R.id.action_noti),
                FontAwesome.Icon.faw_bell,
                ActionItemBadge.BadgeStyles.GREY,
                mCount
            )
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Home finishes the activity, but the id checks below still run for the same item.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        if (id == R.id.action_qrcode) {
            val intent = Intent(this, SimpleScannerActivity::class.java)
            startActivity(intent)
        } else if (id == R.id.action_nfc_read) {
            val intent = Intent(this, NFCReadActivity::class.java)
            startActivity(intent)
        } else if (id == R.id.action_search) {
            val intent = Intent(this, SearchPartListActivity::class.java)
            startActivity(intent)
        } else if (id == R.id.action_noti) {
            // With a nonzero count, it decrements and saves the count, updates the badge and
            // starts FindActivity as a cleared task; for example 3 becomes 2. At 1 it drops to 0
            // and the badge turns grey. At 0 nothing changes, and in every case MessageActivity is
            // then started.
            var mCount = pref.getInt("badgecount", 0)
            if (mCount != 0) {
                mCount -= 1
                pref.edit().putInt("badgecount", mCount).apply()
                ActionItemBadge.update(item, mCount)
                val intent = Intent(this@RevisionActivity, FindActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                if (mCount == 0) {
                    ActionItemBadge.update(
                        this,
                        item,
                        FontAwesome.Icon.faw_bell,
                        ActionItemBadge.BadgeStyles.GREY,
                        mCount
                    )
                }
            }
            val intent = Intent(this, MessageActivity::class.java)
            startActivity(intent)
        }
        // The base class result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item)
    }
}
