/*
 * Runs the login screen: it sets the interface language, asks for runtime permissions and sends
 * the typed credentials with the Firebase device token to the login URL. A successful reply fills
 * the user fields, which saveUserData writes to the "userlogin" preferences before FindActivity is
 * opened and this screen closes. When "remember" is already stored as true, onStart skips the form
 * and goes straight to FindActivity. The progress dialog is created when a request starts and
 * dismissed in each reply branch, and the login button stays disabled until a failure re-enables
 * it.
 */
package gdn.app.smarttrack.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import com.orhanobut.hawk.Hawk

import cz.msebera.android.httpclient.Header

import gdn.app.smarttrack.R
import gdn.app.smarttrack.util.AsynchttpClient

import java.util.Locale

import org.jetbrains.anko.indeterminateProgressDialog
import org.json.JSONObject

class MainActivity : AppCompatActivity() {
    /**
     * Holds the application context, assigned in onCreate, which runs before onStart and before
     * any request callback that uses it.
     */
    lateinit var ctx: Context
    lateinit var preference: SharedPreferences
    /**
     * Assigned only in UserLogin, so checkApiToken's dismiss calls need UserLogin to have run
     * first, or reading the lateinit property throws.
     */
    lateinit var dialog: Dialog
    var Type:Int = 0
    var UserID:Int = 0
    var UserInCompanyID:Int =0
    var company_id: Int = 0
    var companyIdConfig:Int = 0
    var lang_id = 0
    /**
     * Set by the checkbox and saved by saveUserData; onStart reads the stored copy, not this
     * field.
     */
    var remember: Boolean = false
    var url_login: String = ""
    var url_checkToken: String = ""
    var token_check = false
    var username =""
    var password =""
    var CompanyName: String = ""
    var CompanyImage: String= ""
    var Name:String=""
    var api_token:String = ""
    override fun onStart() {
        super.onStart()
        // The preferences are opened here as well as in onCreate, so the auto-skip check reads
        // what an earlier login committed.
        preference = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        remember = preference.getBoolean("remember", false)
        if (remember !=false){
            val intent = Intent(ctx,
                FindActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
    /**
     * Set by the first back press and cleared two seconds later.
     */
    var exit: Boolean = false

    override fun onBackPressed() {
        // A second back press within the two-second window ends the process; otherwise a hint is
        // shown and the window starts.
        if (exit == true) {
            System.exit(0)
            finish()
        } else {
            Snackbar.make(
                findViewById<ConstraintLayout>(R.id.constain), "Press Back again to Exit.",
                Snackbar.LENGTH_SHORT
            ).show()
            exit = true
            // After 2 * 1000 = 2000 ms the flag resets, so a later press counts as a first press
            // again.
            Handler().postDelayed({ exit = false }, 2 * 1000.toLong())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ctx = this.applicationContext



        setLanguage()
        // The permission request is asynchronous, so setup goes on without waiting for the answer.
        checkPermission()


        preference = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        url_login = resources.getString(R.string.url_login)
        url_checkToken = resources.getString(R.string.check_api_Token)

        val cb = this.findViewById<CheckBox>(R.id.checkBox)
        cb.setOnClickListener {
            val checkBox  = this.findViewById<CheckBox>(R.id.checkBox)
            if (checkBox.isChecked){
                // Stored with the user data once a login succeeds, so a failed login skips nothing.
                remember = true
            }else{
                // Unchecking is written at once, so the auto-skip in onStart stops even if no new
                // login succeeds.
                remember = false
                val editor = preference.edit()
                editor.putBoolean("remember", remember)
                editor.commit()
            }
        }

        val btn_login = this.findViewById<Button>(R.id.btnLogin)
        btn_login.setOnClickListener {
            val btn = this.findViewById<Button>(R.id.btnLogin)
            // Disabled so repeated taps cannot send overlapping login requests; the failure
            // handler enables it again.
            btn.isEnabled = false
                    UserLogin()
        }
    }



    private fun setLanguage() {
        // Uses the device language code, e.g. "vi" for Vietnamese (Vietnam); an unlisted one falls
        // back to "en".
        var lang =  Locale.getDefault().language.toLowerCase()
          // A stored choice takes precedence over the device language.
          lang =  Hawk.get("language",lang)


        // Supported languages; anything else falls back to English
        val lg = when(lang){
            "th"-> "th"
            "es"-> "es"
            "vi"-> "vi"
            "en"-> "en"
            "zh"-> "zh"
            else->"en"
        }
        // Changes the locale on this activity's resources, so strings looked up afterwards come
        // from the chosen language.
        val res = resources
        val conf = res.configuration
        conf.locale = Locale(lg)
        res.updateConfiguration(conf,resources.displayMetrics)

        // Stores the normalised code, so UserLogin always sends one of the five supported values.
        Hawk.put("language",lg)
    }



    /**
     * Reads the form fields and posts them with the device token, device type and stored language;
     * the reply either moves on to FindActivity or re-enables the form.
     */
    private fun UserLogin(){

        // Shown before the request and dismissed by whichever handler receives the reply.
        dialog = indeterminateProgressDialog("Please wait to Login").apply { show() }
        val lang: String = Hawk.get("language","en")
        val usr = findViewById<EditText>(R.id.edtUser)
        username = usr.text.toString()
        val pass = findViewById<EditText>(R.id.edtPass)
        password = pass.text.toString()

        val instanceId = FirebaseInstanceId.getInstance()
        val token = instanceId.token

        val params = RequestParams()
        params.put("device_token",token)
        params.put("device_type","android")
        params.put("email",username)
        params.put("password",password)
        params.put("Language",lang)

        AsynchttpClient.post(url_login,params,object: JsonHttpResponseHandler(){
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)

                // A null body skips this block entirely, so the dialog stays open and the button
                // stays disabled.
                response?.let {
                    // getInt and getString throw JSONException when a key is missing, so the reply
                    // must hold all eight keys.
                    company_id = it.getInt("CompanyID")
                    UserInCompanyID = it.getInt("UserInCompanyID")
                    UserID = it.getInt("UserID")
                    Type = it.getInt("Type")
                    api_token = it.getString("api_token")
                    Name = it.getString("Name")
                    CompanyName = it.getString("CompanyName")
                    CompanyImage = it.getString("CompanyImage")

                    // Committed before FindActivity starts, so the stored values are in place
                    // before this screen closes.
                    saveUserData(UserID,company_id,Type)

                    val intent = Intent(ctx, FindActivity::class.java)
                    startActivity(intent)
                    finish()

                    dialog.dismiss()
                }

            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>?,
                responseString: String?,
                throwable: Throwable?
            ) {
                super.onFailure(statusCode, headers, responseString, throwable)
                val btn= findViewById<Button>(R.id.btnLogin)
                btn.isEnabled=true
                Toast.makeText(ctx,"User not found Please try again",Toast.LENGTH_SHORT).show()
                dialog.dismiss()

            }

            // A JSON error body is turned into a string and passed to the string version, so both
            // failure kinds re-enable the button, show the toast and close the dialog.
            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>?,
                throwable: Throwable?,
                errorResponse: JSONObject?
            ) {
                onFailure(statusCode, headers, errorResponse?.toString(), throwable)
            }
        })

    }

    /**
     * Sends the token both in the query string and as a form field; a "Check" value of true
     * records the company, subscribes to the "Smarttrack" topic and opens FindActivity.
     */
    private fun checkApiToken(api_token:String){

        val params =RequestParams()
        params.put("api_token",api_token)
        val url = url_checkToken+"?"+"api_token="+api_token

        AsynchttpClient.post(url,params,object :JsonHttpResponseHandler(){
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                response?.let{
                    // When "Check" is false the user stays here with the button enabled again.
                    if (it.getBoolean("Check")){
                        token_check =true
                        company_id =it.getInt("companyID")

                        Log.d("Data", "userdata"+ preference )
                        Toast.makeText(ctx,"Login Complete",Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                        FirebaseMessaging.getInstance().subscribeToTopic("Smarttrack")
                        val intent = Intent(ctx,FindActivity::class.java)
                        startActivity(intent)
                        finish()

                    }else{
                        val btn= findViewById<Button>(R.id.btnLogin)
                        btn.isEnabled=true
                        dialog.dismiss()
                    }
                }

            }


        })

    }

    /**
     * Writes every field of the login reply together with the remember flag under the "userlogin"
     * preferences.
     */
    private fun saveUserData(userId: Int,companyId: Int,type: Int){
        val editor = preference.edit()
        editor.putInt("company_id",companyId)
        editor.putInt("UserID",userId)
        editor.putInt("Type",type)
        editor.putString("api_token",api_token)
        editor.putString("Name",Name)
        editor.putString("CompanyName",CompanyName)
        editor.putString("CompanyImage",CompanyImage)
        editor.putInt("UserInCompanyID",UserInCompanyID)
        editor.putBoolean("remember", remember)
        // commit writes synchronously and returns only once the values are stored, unlike apply.
        editor.commit()
    }

    fun tryClick(v: View) {
    }
    private fun checkPermission(){
        // Asks for the four permissions in one request through Dexter; a refusal only shows a
        // toast, and login is still allowed.
        Dexter.withActivity(this)
            .withPermissions(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_NETWORK_STATE
            ).withListener(object : MultiplePermissionsListener{
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // Any permission that is denied, whether one or all four, brings up the same
                    // message.
                    if (!report.areAllPermissionsGranted()){
                        Toast.makeText(this@MainActivity,R.string.camera_and_write_external_storage_denied,Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                   // Continues straight to the system prompt without showing any explanation
                   // first.
                   token.continuePermissionRequest()
                }

            }).check()
    }


}
