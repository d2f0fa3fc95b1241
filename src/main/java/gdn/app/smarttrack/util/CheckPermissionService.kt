/*
 * Asks the server whether the logged-in user may open a given screen, and closes that screen when
 * the answer is no. The user's company ID, token and user ID are read from the "userlogin"
 * preferences and posted with the screen name. The handler runs only when the response arrives, so
 * the shared permission and msg fields change after checkPermissionPage has already returned.
 */
package gdn.app.smarttrack.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences

import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R

import org.json.JSONObject

class CheckPermissionService {
    fun checkPermissionPage(context: Context, screen: String, activity: Activity) {
        // Assigns the shared lateinit pref, so any other use of pref fails until this method has
        // run once.
        pref = context!!.getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        var url = context!!.resources!!.getString(R.string.url_chkPermission)
        // Missing keys fall back to 0 and an empty token, and the request is still sent with them.
        var company_id = pref.getInt("company_id", 0)
        var api_token = pref.getString("api_token", "")
        var user_id = pref.getInt("UserID", 0)
        var params = RequestParams()
        params.put("api_token", api_token)
        params.put("CompanyID", company_id)
        params.put("UserID", user_id)
        params.put("ScreenName", screen)
        AsynchttpClient.post(url, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONObject) {
                super.onSuccess(statusCode, headers, response)
                // getBoolean and getString throw when a key is absent, which then leaves msg at
                // its earlier value.
                permission = response.getBoolean("permission")
                msg = response.getString("msg")
                if (permission == false) {
                    // No access: show the server's message and close the screen on OK
                    val dialogBuilder = AlertDialog.Builder(context!!)
                    // Not cancelable, so the OK button is the only way out, and it always finishes
                    // the activity.
                    dialogBuilder.setCancelable(false)
                        .setTitle("Permission")
                        .setMessage(msg)
                        .setPositiveButton("OK", DialogInterface.OnClickListener { dialog, id ->
                            activity.finish()
                            dialog.dismiss()
                        })

                    // create dialog box
                    val alert = dialogBuilder.create()
                    alert.show()
                }
            }
        })
    }

    /**
     * These fields are shared by every instance, so the latest response overwrites earlier ones.
     */
    companion object {
        var permission = false
        lateinit var pref: SharedPreferences
        var msg = ""
    }

}
