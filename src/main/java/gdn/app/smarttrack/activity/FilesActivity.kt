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
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.santalu.emptyview.EmptyView
import cz.msebera.android.httpclient.Header
import gdn.app.smarttrack.R
import gdn.app.smarttrack.adapter.SectionsPagerAdapter
import gdn.app.smarttrack.base.BaseActivity
import gdn.app.smarttrack.fragment.Bulletin
import gdn.app.smarttrack.fragment.GeneralFile
import gdn.app.smarttrack.fragment.Inventor
import gdn.app.smarttrack.fragment.Solidworks
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.AsynchttpClient
import gdn.app.smarttrack.util.CheckPermissionService
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Shows one drawing's part details and its file tabs. onCreate reads the session from the
 * "userlogin" preferences and the drawing from the intent extras, then calls getPart. On success,
 * getPart fills the header views and builds the pager. Any parse or request failure shows a toast
 * and closes the activity.
 */
class FilesActivity : BaseActivity() {
    private var navigationView: NavigationView? = null
    private var ontab = false
    private var drawer: DrawerLayout? = null
    internal var companyLists: ArrayList<CompanyList> = ArrayList()
    /**
     * Filled from a string resource in onCreate before getPart posts to it, so getPart must not
     * run earlier.
     */
    private var url_getpartfile = ""
    private var partnumber = ""
    private var CompanyName: String? = ""
    private var desc = ""
    private var StockNumber = ""
    private var DrawingNumber = ""
    private var OEMNumber = ""
    private var SpareNumber = ""
    private var img = ""
    /**
     * Comes from the "DrawingID" extra, is sent to the server, and is also handed to the Bulletin
     * fragment, which gets no JSON of its own.
     */
    internal var DrawingID: Int = 0
    private var CompanyImage: String? = null
    private var Page: String? = null
    private var Name: String? = null
    private var api_token: String? = ""
    private var imgview: ImageView? = null
    private var txtRevision: TextView? = null
    private var fab: FloatingActionButton? = null
    internal var user_id = 0
    private var toolbar: Toolbar? = null
    internal var bundle: Bundle? = null
    lateinit var loader: Imageloader
    lateinit var layout_loading: EmptyView
    private var oem_title: TextView? = null
    private var txt_oem: TextView? = null
    private var txt_drwano: TextView? = null
    private var txt_stock: TextView? = null
    private var drawno_title: TextView? = null
    private var mViewPager: ViewPager? = null
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    private var tabLayout: TabLayout? = null
    /**
     * The four JSON sections are assigned only in onSuccess. setupViewPager reads three of them,
     * so it may only run after a successful parse; calling it sooner would throw on an
     * uninitialized lateinit.
     */
    lateinit var json_GeneralFile: JSONObject
    lateinit var json_InventorFile: JSONObject
    lateinit var json_SolidworkFile: JSONObject
    lateinit var json_partInfo: JSONObject



    lateinit var li_item: LinearLayout
    lateinit var pref: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    /**
     * Read from preferences in onCreate. getPart uses it only to choose which pair of title
     * strings labels the drawing-number and OEM rows.
     */
    internal var company_id = 0

    /**
     * Taken from the "Revision" extra and used only for the revision label. It is not sent with
     * the request.
     */
    internal var Revision: String? = null
    private var txt1: TextView? = null
    private var txt2: TextView? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.files_activity)
        CheckPermissionService().checkPermissionPage(this, "Mobile Files Page", this)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        // Selects the icon source below: 0 (also the default when the key is absent) uses the
        // "CompanyImage" preference, and any other value uses "comImage".
        val cfg = pref.getInt("company_idConfig", 0)

        CompanyName = pref.getString("CompanyName", "")

        CompanyImage = pref.getString("CompanyImage", "")

        company_id = pref.getInt("company_id", 0)

        Name = pref.getString("Name", "")

        bundle = intent.extras

        loader = Imageloader(this)

        url_getpartfile = resources.getString(R.string.url_getpartfiles)



        // Block of part details that the floating button hides and shows.
        li_item = findViewById<View>(R.id.linearLayout2) as LinearLayout

        fab = findViewById(R.id.fab)

        layout_loading = findViewById(R.id.layout_loading)

        toolbar = findViewById(R.id.toolbar)
        toolbar!!.setTitle("")
        mViewPager = findViewById(R.id.container)
        drawno_title = findViewById(R.id.drawno_title)
        oem_title = findViewById(R.id.oem_title)
        imgview = findViewById(R.id.imgview)
        txt1 = findViewById(R.id.txt1)
        txt2 = findViewById(R.id.txt4)
        txtRevision = findViewById(R.id.txtRevision)
        txt_drwano = findViewById(R.id.txt_drawno)
        txt_oem = findViewById(R.id.txt_oem)
        txt_stock = findViewById(R.id.txt_stock)
        tabLayout = findViewById(R.id.tabs)
        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)

        val riview = findViewById<View>(R.id.icon) as ImageView

        if (cfg == 0) {
            loader.loadImage(CompanyImage, riview)
        } else {
            loader.loadImage(pref.getString("comImage", ""), riview)
        }

        setSupportActionBar(toolbar)

        toolbar!!.setTitleTextColor(Color.WHITE)

        tabLayout!!.setupWithViewPager(mViewPager)
        NavUtils.setUpNavigationView(findViewById(R.id.nav_view), this, findViewById(R.id.drawer_layout),toolbar!!,"Files")

        // The loading view stays up until onSuccess calls showContent. If the activity starts
        // without extras, getPart never runs and the loading view remains.
        layout_loading.showLoading()


        // get data Bundle extras
        val intent = intent
        bundle = intent.extras
        // Missing int extras read as 0. A missing "Revision" is null, so the label would read "...
        // : null".
        if (bundle != null) {
            DrawingID = bundle!!.getInt("DrawingID")
            user_id = bundle!!.getInt("user_id")
            api_token = bundle!!.getString("api_token")
            Revision = bundle!!.getString("Revision")
            getPart(DrawingID, user_id, api_token)
        }


        // Tapping the company icon starts FindActivity in a cleared task and finishes this screen,
        // so back cannot return here.
        riview.setOnClickListener(View.OnClickListener {
            val  intent = Intent(this, FindActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        })

        // ontab records whether the details block is hidden. The first tap sets it true, hides
        // li_item and shows the minus icon. The next tap reverses all three, so the icon always
        // matches the block's state.
        fab!!.setOnClickListener(View.OnClickListener {
            if (ontab != true) {
                ontab = true
                fab!!.setImageResource(R.drawable.outline_remove_white_36)
                li_item!!.visibility = View.GONE
            } else {
                ontab = false
                fab!!.setImageResource(R.drawable.outline_add_white_36)
                li_item!!.visibility = View.VISIBLE

            }
        })
    }



    /**
     * Posts the token, drawing id and user id as form fields. The handler updates this activity's
     * views directly from its callbacks.
     */
    private fun getPart(drawingID: Int, user_id: Int, api_token: String?) {

        val params = RequestParams()
        params.put("api_token", api_token)
        params.put("DrawingID", drawingID)
        params.put("UserID", user_id)

        AsynchttpClient.post(url_getpartfile, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)

                try {

                    // getJSONObject throws JSONException when a key is absent or is not an object.
                    // That lands in the catch below, so a missing section, for example
                    // "SolidworksFiles", closes the whole page rather than showing partial tabs.
                    json_GeneralFile = response!!.getJSONObject("GeneralFiles")
                    json_InventorFile = response.getJSONObject("InventorFiles")
                    json_SolidworkFile = response.getJSONObject("SolidworksFiles")
                    json_partInfo = response.getJSONObject("PartInfo")


                    // Each getString also throws on a missing key. Every part field must therefore
                    // be present for anything to be displayed.
                    partnumber = json_partInfo.getString("PartNumber")
                    desc = json_partInfo.getString("Description")
                    img = json_partInfo.getString("ImageProfile")
                    StockNumber = json_partInfo.getString("StockNumber")
                    DrawingNumber = json_partInfo.getString("DrawingNumber")
                    OEMNumber = json_partInfo.getString("OEMNumber")
                    SpareNumber = json_partInfo.getString("SpareNumber")

                    // For company_id 21 or 34 the two row titles use the colliery_no and pronto_no
                    // strings. Every other id, including 0 from a missing preference, gets
                    // top_drawingnum and top_spare.
                    if (company_id == 21 || company_id == 34) {
                        drawno_title!!.text = resources.getString(R.string.colliery_no)
                        oem_title!!.text = resources.getString(R.string.pronto_no)
                    } else {
                        drawno_title!!.text = resources.getString(R.string.top_drawingnum)
                        oem_title!!.text = resources.getString(R.string.top_spare)
                    }


                    txt1!!.text = partnumber
                    txt_stock!!.text = StockNumber
                    txt_drwano!!.text = DrawingNumber
                    txt_oem!!.text = SpareNumber
                    txt2!!.text = desc
                    // With Revision "B", the label reads the current_revision string followed by "
                    // : B".
                    txtRevision!!.text = getString(R.string.current_revision)+" : "+Revision

                    // The image comes from the server's "ImageProfile" value, not from the extras.
                    loader.loadImage(img, imgview)

                    // Builds fresh fragments from the JSON just parsed. A later successful call
                    // would replace the adapter and its tabs.
                    setupViewPager(mViewPager!!)
                    mViewPager!!.setAdapter(mSectionsPagerAdapter)
                    // The Bulletin page can be opened only once the pager has its tabs.
                    if (bundle!!.getString("page", "") == "Bulletin") {
                        mViewPager!!.currentItem = 3
                    }

                    // Runs only after every field and the pager are set, so the content never
                    // appears half-filled.
                    layout_loading.showContent()
                } catch (e: JSONException) {
                    // The toast shows the exception text, then finish closes the screen. The
                    // loading view is never replaced.
                    Toast.makeText(this@FilesActivity, "" + e, Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                    finish()
                }

            }

            // Called for non-2xx replies with a text body; transport errors and JSON error bodies
            // reach the overload below, which hands them on here. The throwable is shown and the
            // activity closes, so the user never sees an empty page.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, responseString: String?, throwable: Throwable) {
                super.onFailure(statusCode, headers, responseString, throwable)
                Toast.makeText(this@FilesActivity, "Error : " + throwable, Toast.LENGTH_SHORT).show()
                finish()
            }

            // Converts a JSON error body to text, or passes null when no body was parsed, so both
            // failure kinds share the handler above.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, errorResponse: JSONObject?) {
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }
        })
    }

    /**
     * Closes the drawer if it is open, but finish runs in both cases, so back always leaves this
     * screen.
     */
    override fun onBackPressed() {
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawers()
        }
        finish()
    }

    /**
     * Tabs are added in a fixed order, General, Inventor, Solidworks, Bulletin, which gives them
     * positions 0 to 3. Each file fragment gets its JSON as a string and parses its own copy.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        // Each file tab receives its section as a JSON string through newInstance.
        val generalFile: Fragment = GeneralFile.newInstance(
            json_GeneralFile.toString()
        )
        val inventor = Inventor.newInstance(
            json_InventorFile.toString()
        )
        val solidworks = Solidworks.newInstance(
            json_SolidworkFile.toString()
        )
        // Bulletin takes the drawing id rather than a JSON section.
        val bulletin = Bulletin.newInstance(DrawingID)

        // The adapter uses the activity's fragment manager and keeps the order in which
        // addFragment is called.
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        mSectionsPagerAdapter!!.addFragment(generalFile, resources.getString(R.string.general))
        mSectionsPagerAdapter!!.addFragment(inventor, resources.getString(R.string.file_inventor))
        mSectionsPagerAdapter!!.addFragment(solidworks, resources.getString(R.string.file_solidwork))
        mSectionsPagerAdapter!!.addFragment(bulletin, "Bulletin")

        viewPager.setAdapter(mSectionsPagerAdapter)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main2, menu)

        // Reads the unread count stored under "badgecount". A count above 0 shows a red badge with
        // the number; 0 shows a grey bell.
        val badgecount = pref!!.getInt("badgecount", 0)

        if (badgecount > 0){
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, badgecount)
        }else{
            ActionItemBadge.update(this, menu.findItem(R.id.action_noti), FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgecount)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        // Home finishes the activity but does not return early. The id still goes through the when
        // block and the call to super below.
        if (item.itemId == android.R.id.home) {
            finish()
        }

        when (id) {
            R.id.action_search -> {
                startActivity(Intent(this, SearchPartListActivity::class.java))
            }
            R.id.action_nfc_read -> {
                startActivity(Intent(this, NFCReadActivity::class.java))
            }
            R.id.action_qrcode -> {
                startActivity(Intent(this, SimpleScannerActivity::class.java))
            }
            // When the count is nonzero, it is lowered by one and saved, the badge is updated, and
            // FindActivity starts in a cleared task. For example, a count of 2 becomes 1 and stays
            // red, while 1 becomes 0 and the bell turns grey. MessageActivity is started
            // afterwards whatever the count was.
            R.id.action_noti -> {
                var badgecount = pref!!.getInt("badgecount", 0)
                if (badgecount != 0) {
                    badgecount--
                    pref.edit().putInt("badgecount", badgecount).apply()
                    ActionItemBadge.update(item, badgecount)
                    startActivity(Intent(this, FindActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    if (badgecount == 0) {
                        ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, badgecount)
                    }
                }
                startActivity(Intent(this, MessageActivity::class.java))
            }
        }

        // The base class decides the return value for every item, including those handled above.
        return super.onOptionsItemSelected(item)
    }
}
