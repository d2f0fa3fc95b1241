/*
 * Builds the warehouse screen on the activity_category layout with logo, toolbar and navigation
 * drawer. onCreate reads the login preferences, picks the logo URL from company_idConfig, looks up
 * the tab, drawer and list views, installs the toolbar, and hands it and the drawer to NavUtils
 * under the "Warehouse" label. Tapping the logo clears the task and restarts at FindActivity. It
 * extends AppCompatActivity directly and defines no options menu of its own.
 */
package gdn.app.smarttrack.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import gdn.app.smarttrack.R
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils

class WarehouseActivity : AppCompatActivity() {
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    private var tabLayout: TabLayout? = null
    private var navigationView: NavigationView? = null
    private var drawer: DrawerLayout? = null
    private var recyclerView: RecyclerView? = null
    private var grid: GridLayoutManager? = null

    private var api_token: String? = null
    private var company_id: Int = 0
    private var companyIdConfig: Int = 0
    private var user_id: Int = 0
    private var url_category: String? = null
    private var CompanyName: String? = ""
    private var CompanyImage: String? = ""
    private var Name: String? = ""
    private val companyLists: ArrayList<CompanyList> = ArrayList()
    private var loader: Imageloader? = null
    private var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        // Kept in a field; 0 means the logo comes from CompanyImage, any other value from
        // comImage.
        companyIdConfig = pref.getInt("company_idConfig", 0)

        CompanyName = pref.getString("CompanyName", "")
        CompanyImage = pref.getString("CompanyImage", "")
        Name = pref.getString("Name", "")

        loader = Imageloader(application)
        val gdnicon = findViewById<View>(R.id.icon) as ImageView
        // With company_idConfig 0 the CompanyImage URL loads; with 3 the comImage URL loads, or an
        // empty string if that key is absent.
        if (companyIdConfig==0){
            loader!!.loadImage(CompanyImage, gdnicon)
        }else{
            loader!!.loadImage(pref.getString("comImage", ""), gdnicon)
        }


        // Found before setSupportActionBar and the NavUtils call, both of which dereference it
        // through !!.
        toolbar = findViewById(R.id.toolbar)
        toolbar!!.title = ""
        toolbar!!.setTitleTextColor(Color.WHITE)

        tabLayout = findViewById(R.id.tabs)
        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)
        recyclerView = findViewById(R.id.recyclerView)

        setSupportActionBar(toolbar)

        gdnicon.setOnClickListener {
            val intent = Intent(this@WarehouseActivity, FindActivity::class.java)
            // CLEAR_TASK with NEW_TASK empties this task, so FindActivity becomes the only screen
            // and back cannot reach the warehouse page; finish() ends this instance.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

        // This local shadows the field of the same name; both hold the same nav_view lookup.
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        // toolbar!! depends on activity_category containing R.id.toolbar, otherwise this line
        // throws.
        NavUtils.setUpNavigationView(navigationView, this, findViewById<DrawerLayout>(R.id.drawer_layout), toolbar!!,"Warehouse")

    }
}
