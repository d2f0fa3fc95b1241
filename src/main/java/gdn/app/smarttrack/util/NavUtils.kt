/*
 * Builds the navigation drawer for an activity from values saved in the "userlogin" preferences.
 * It fills the header with the company image and names, shows the app version, sends menu taps to
 * screens and wires the toolbar toggle. For some company IDs it also fetches a company list from
 * the server in the background. For those IDs, a tap on the header image opens a company chooser
 * that saves the choice and recreates the activity. The companion keeps the preferences, an editor
 * and the fetched list as shared static state that each call overwrites, so a chooser shows only
 * what the last completed fetch stored.
 */
package gdn.app.smarttrack.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.activity.CategoryActivity
import gdn.app.smarttrack.activity.DrawingRegisterActivity
import gdn.app.smarttrack.activity.FindActivity
import gdn.app.smarttrack.activity.IBomListActivity
import gdn.app.smarttrack.activity.MainActivity
import gdn.app.smarttrack.activity.MessageActivity
import gdn.app.smarttrack.activity.NFCReadActivity
import gdn.app.smarttrack.activity.ProductActivity
import gdn.app.smarttrack.activity.SettingActivity
import gdn.app.smarttrack.activity.SitePlanActivity
import gdn.app.smarttrack.activity.TransmittalDocumentActivity
import gdn.app.smarttrack.models.CompanyList

import org.json.JSONArray

import java.util.Objects

class NavUtils {
    companion object{
        /**
         * Reassigned from the "userlogin" file on each call to either method. The editor and the
         * listeners below read it, so setUpNavigationView must run before any of them fire.
         */
        lateinit var pref: SharedPreferences
        /**
         * Starts empty, and each successful fetch replaces it as a whole. The chooser dialogs read
         * it when tapped, so a tap before the response arrives shows an empty or older list.
         */
        internal var companyLists: ArrayList<CompanyList> = ArrayList()
        /**
         * Taken afresh from pref just before each write, and shared by all listeners rather than
         * held per dialog.
         */
        lateinit var editor: SharedPreferences.Editor


        /**
         * Posts the saved token and user ID together with companyId to GetCompanyLists and returns
         * at once. The result lands only in companyLists, and callers get no signal when it
         * arrives.
         */
        fun getCompanyList(ctx: Activity, companyId: Int) {
            pref = ctx.getSharedPreferences("userlogin", Context.MODE_PRIVATE)
            // Missing keys give an empty token and user 0, and the request is still sent with
            // them.
            val token = pref.getString("api_token","")
            val userId = pref.getInt("UserID",0)

            val request = RequestParams()
            request.put("api_token",token)
            request.put("UserID",userId)
            request.put("CompanyID",companyId)
            AsynchttpClient.post("GetCompanyLists", request, object : JsonHttpResponseHandler(){
                override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONArray?) {
                    super.onSuccess(statusCode, headers, response)
                    // The anonymous TypeToken subclass keeps the generic ArrayList<CompanyList>
                    // type, so Gson builds CompanyList elements instead of untyped maps.
                    val type = object : TypeToken<ArrayList<CompanyList>>(){}.type
                    val gson = Gson()
                    companyLists = gson.fromJson(response!!.toString(),type)
                    Log.d("Tag","data : "+ companyLists)
                }
            })
        }


        /**
         * page names the calling screen. The menu handler compares it with fixed strings to choose
         * between closing the drawer, finishing, or opening a new screen. The default empty string
         * matches none of them, so every item then opens its target.
         */
        fun setUpNavigationView(navigationView: NavigationView, ctx: Activity, drawer: DrawerLayout, toolbar: Toolbar, page: String = "") {
            pref = ctx.getSharedPreferences("userlogin", Context.MODE_PRIVATE)
            val config = pref.getInt("company_idConfig",0)
            val companyName = pref.getString("CompanyName","")
            val imgProfile = pref.getString("CompanyImage","")
            val companyID = pref.getInt("company_id",0)
            val name = pref.getString("Name","")

            // Company 1 and the 1078/1079 and 1088/1089 pairs request the list their choosers
            // show.
            if(companyID == 1 || companyID == 1078 || companyID == 1079 || companyID == 1088 || companyID == 1089){
                // The header and menu are set up without waiting for this response.
                getCompanyList(ctx,companyID)
            }

            val imageLoader = Imageloader(ctx)
            val imgCompany = navigationView.getHeaderView(0).findViewById<ImageView>(R.id.img_company)
            val companyNameTxt = navigationView.getHeaderView(0).findViewById<TextView>(R.id.company_name)
            val nameTxt = navigationView.getHeaderView(0).findViewById<TextView>(R.id.name)
            val version = navigationView.menu.findItem(R.id.nav_version)
            // Disabled so the version row shows information only and cannot be selected.
            version.setEnabled(false)

            imageLoader.loadImage(imgProfile, imgCompany)
            companyNameTxt.text = companyName
            nameTxt.text = name

            // Company IDs outside the three branches get a listener that does nothing.
            imgCompany.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View){
                    if(companyID == 1){
                        editor = pref.edit()
                        // One row per company, in list order, so the dialog's which index maps
                        // straight into companyLists.
                        val arrAdapter = ArrayAdapter<String>(ctx, android.R.layout.select_dialog_item)
                        for (i in 0 until companyLists.size){
                            arrAdapter.add(companyLists!![i].companyName)
                        }
                        val builder = AlertDialog.Builder(ctx)
                        builder.setTitle("Choose Company")
                        builder.setAdapter(arrAdapter,object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int){
                                // Here the stored image is the profile value exactly as received,
                                // while the other two branches put a fixed base address in front
                                // of it.
                                val img = Objects.requireNonNull(companyLists!![which]).imageProfile
                                editor.putString("comImage", img)
                                editor.putInt("company_idConfig",Objects.requireNonNull(companyLists!![which]).companyID)
                                editor.apply()
                                drawer.closeDrawers()
                                // The choice is saved with apply, then the activity is recreated
                                // so its setup runs again with the stored values.
                                ctx.recreate()
                            }
                        })
                        val dialog = builder.create()
                        dialog.show()
                    }else if(companyID == 1078 || companyID == 1079){
                        editor = pref.edit()
                        val arrAdapter = ArrayAdapter<String>(ctx, android.R.layout.select_dialog_item)
                        // shown uses the same test and the same order as the adapter loop below,
                        // so which indexes it correctly. For a list [1078 A, 5 B, 1079 C] the
                        // dialog shows A and C, and which = 1 picks shown[1], company 1079.
                        val shown = companyLists.filter { it.companyID == 1078 || it.companyID == 1079 }
                        for (i in 0 until companyLists.size){
                            if(companyLists[i].companyID == 1078 || companyLists[i].companyID == 1079)
                            arrAdapter.add(companyLists!![i].companyName)
                        }
                        val builder = AlertDialog.Builder(ctx)
                        builder.setTitle("Choose Company")
                        builder.setAdapter(arrAdapter,object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int){
                                val img = "https://assets.example/Content/Company/"+Objects.requireNonNull(shown[which]).imageProfile
                                editor.putString("comImage", img)
                                editor.putInt("company_idConfig",Objects.requireNonNull(shown[which]).companyID)
                                editor.apply()
                                drawer.closeDrawers()
                                ctx.recreate()
                            }
                        })
                        val dialog = builder.create()
                        dialog.show()
                    }else if(companyID == 1088 || companyID == 1089){
                        editor = pref.edit()
                        val arrAdapter = ArrayAdapter<String>(ctx, android.R.layout.select_dialog_item)
                        // Same index pairing as the 1078/1079 chooser, applied to the 1088/1089
                        // pair.
                        val shown = companyLists.filter { it.companyID == 1088 || it.companyID == 1089 }
                        for (i in 0 until companyLists.size){
                            if(companyLists[i].companyID == 1088 || companyLists[i].companyID == 1089)
                                arrAdapter.add(companyLists!![i].companyName)
                        }
                        val builder = AlertDialog.Builder(ctx)
                        builder.setTitle("Choose Company")
                        builder.setAdapter(arrAdapter,object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int){
                                val img = "https://assets.example/Content/Company/"+Objects.requireNonNull(shown[which]).imageProfile
                                editor.putString("comImage", img)
                                editor.putInt("company_idConfig",Objects.requireNonNull(shown[which]).companyID)
                                editor.apply()
                                drawer.closeDrawers()
                                ctx.recreate()
                            }
                        })
                        val dialog = builder.create()
                        dialog.show()
                    }
                }
            })


            // On NameNotFoundException the trace is printed and the item keeps the title given by
            // the menu resource.
            try {
                version.title = """Version : ${ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName}"""
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            navigationView.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener{
                override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                    when (menuItem.itemId) {
                        // Home restarts the task with FindActivity as its only activity.
                        // CLEAR_TASK works only together with NEW_TASK, which is why both flags
                        // are set before the current activity finishes.
                        R.id.nav_home -> if(page == "Find"){
                            drawer.closeDrawers()
                        }
                                         else{
                            val intent = Intent(ctx, FindActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            ctx.startActivity(intent)
                            drawer.closeDrawers()
                            ctx.finish()
                        }
                        // The other entries start their target on top of the current screen, which
                        // stays in the back stack.
                        R.id.nav_nfc_read -> if(page == "NFCRead"){
                            drawer.closeDrawers()
                        }
                                             else{
                            ctx.startActivity(Intent(ctx, NFCReadActivity::class.java))
                        }
                        R.id.nav_category -> if(page == "Category"){
                            drawer.closeDrawers()
                        }
                                             else{
                            ctx.startActivity(Intent(ctx, CategoryActivity::class.java))
                        }
                        R.id.nav_ibom -> if(page == "IBomList"){
                            drawer.closeDrawers()
                        }else if(page == "IBom"){
                            ctx.finish()
                        }
                                         else{
                            ctx.startActivity(Intent(ctx, IBomListActivity::class.java))
                        }
                        R.id.nav_drawing -> if(page == "DrawingRegister"){
                            drawer.closeDrawers()
                        }else if(page == "DrawingReserved"){
                            ctx.finish()
                        }
                                            else{
                            ctx.startActivity(Intent(ctx, DrawingRegisterActivity::class.java))
                        }
                        R.id.nav_siteplan -> if(page == "SitePlan"){
                            drawer.closeDrawers()
                        }else if(page == "SitePlanDetail"){
                            // SitePart and SiteCategory only close the drawer, SitePlanDetail
                            // finishes, and any other page opens SitePlanActivity.
                            ctx.finish()
                        }else if(page == "SitePart"){
                            drawer.closeDrawers()
                        }else if(page == "SiteCategory"){
                            drawer.closeDrawers()
                        }
                                            else{
                            ctx.startActivity(Intent(ctx, SitePlanActivity::class.java))
                        }
                        R.id.nav_msg -> if(page == "Message"){
                            drawer.closeDrawers()
                        }else if(page == "MessageDetail"){
                            ctx.finish()
                        }
                                        else{
                            ctx.startActivity(Intent(ctx, MessageActivity::class.java))
                        }
                        R.id.nav_product -> if(page == "Product"){
                            drawer.closeDrawers()
                        }else if(page == "SparePart"){
                            ctx.finish()
                        }
                                            else{
                            ctx.startActivity(Intent(ctx, ProductActivity::class.java))
                        }
                        R.id.nav_settings -> if(page == "Setting"){
                            drawer.closeDrawers()
                        }else{
                            ctx.startActivity(Intent(ctx, SettingActivity::class.java))
                        }
                        // Clears every key in the preferences file, not only the login ones.
                        // commit writes synchronously, so MainActivity starts after the values are
                        // gone.
                        R.id.nav_logout -> {
                            editor = pref.edit()
                            editor.clear()
                            editor.commit()
                            ctx.startActivity(Intent(ctx, MainActivity::class.java))
                            ctx.finish()
                        }
                        R.id.nav_transmit -> if(page == "TransmittalDocument"){
                            drawer.closeDrawers()
                        }else{
                            ctx.startActivity(Intent(ctx, TransmittalDocumentActivity::class.java))
                        }
                    }

                    // The next line overrides this toggle, so the tapped item always ends up
                    // checked. Returning true tells the view to show it as selected.
                    menuItem.isChecked = !menuItem.isChecked
                    menuItem.isChecked = true
                    return true
                }
            })

            // The empty object body subclasses the toggle with no overrides. It links the
            // toolbar's drawer icon to opening and closing the drawer.
            val toggle = object : ActionBarDrawerToggle(
                ctx, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer
            ){}
            drawer.setDrawerListener(toggle)
            // syncState matches the icon to the drawer's current open or closed state, so the
            // indicator is right from the start.
            toggle.syncState()
        }
    }
}
