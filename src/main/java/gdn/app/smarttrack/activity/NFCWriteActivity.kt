/*
 * Writes the drawing ID passed in the launching intent to an NFC tag as one NDEF text record.
 * onCreate loads login and company values from the "userlogin" preferences, sets up the toolbar,
 * drawer and logo, stores the ID, turns write mode on and gets the default NFC adapter. onResume
 * and onPause turn foreground dispatch on and off, so a tag scanned while this screen is in front
 * arrives through onNewIntent, which writes the record and shows a toast with the result. The menu
 * and click handlers open other screens and keep a notification badge count in the same
 * preferences.
 */
package gdn.app.smarttrack.activity

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome

import gdn.app.smarttrack.R
import gdn.app.smarttrack.models.CompanyList
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils
import gdn.app.smarttrack.util.Utils

class NFCWriteActivity : AppCompatActivity() {
     lateinit var pref: SharedPreferences
     lateinit var editor: SharedPreferences.Editor
    /**
     * companyIdConfig decides which stored image the toolbar logo uses: 0 means the user's own
     * company image, anything else means "comImage".
     */
    var companyID: Int = 0; private var companyIdConfig = 0
    var companyImage: String = ""
    var companyName: String = ""
    var userName: String = ""
    var companyLists: ArrayList<CompanyList> = ArrayList()
    private var mNfcAdapter: NfcAdapter? = null
    /**
     * Starts false and is flipped to true once in onCreate; while it is false, onNewIntent ignores
     * scanned tags.
     */
    private var shouldWrite = false
    private var drawId: String = ""
    var writeNFCButton: Button? = null
    var nfcTextView: TextView? = null
    var nfcImageView: ImageView? = null
    var drawIdTextView: TextView? = null
    private var drawer: DrawerLayout? = null

    /**
     * The PendingIntent targets the given class with SINGLE_TOP, so a scanned tag is delivered to
     * the running instance's onNewIntent instead of starting a new activity. Each inner tech array
     * is matched as a whole and the outer array as alternatives, so a tag with either Ndef or
     * NdefFormatable qualifies.
     */
    private fun <T> enableNFCInForeground(nfcAdapter: NfcAdapter, activity: Activity, classType: Class<T>) {
        val intent = Intent(activity, classType).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        val pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0)
        val filters = arrayOf(IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED))
        val techList = arrayOf(arrayOf(Ndef::class.java.name), arrayOf(NdefFormatable::class.java.name))
        nfcAdapter.enableForegroundDispatch(activity, pendingIntent, filters, techList)
    }

    /**
     * Paired with enableNFCInForeground: dispatch is on only between onResume and onPause.
     */
    private fun disableNFCInForeground(nfcAdapter: NfcAdapter, activity: Activity) =
        nfcAdapter.disableForegroundDispatch(activity)

    /**
     * 1 -> set flag to write
     * 2 -> set drawId
     * 3 -> scan NFC Tag
     */


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfcwrite)

        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig = pref.getInt("company_idConfig", 0)
        companyID = pref.getInt("company_id", 0)
        companyImage = pref.getString("CompanyImage", "").toString()
        companyName = pref.getString("CompanyName", "").toString()
        userName = pref.getString("Name", "").toString()
        drawer = this.findViewById(R.id.drawer_layout) as DrawerLayout

        val imgLoader = Imageloader(this)
        if (companyIdConfig==0) {
            imgLoader.loadImage(companyImage, findViewById<View>(R.id.icon) as ImageView)
        } else {
            imgLoader.loadImage(pref.getString("comImage", ""), findViewById<View>(R.id.icon) as ImageView)
        }

        findViewById<Toolbar>(R.id.toolbar).title =""
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        NavUtils.setUpNavigationView(findViewById<NavigationView>(R.id.nav_view), this,
            findViewById<DrawerLayout>(R.id.drawer_layout),
            findViewById<Toolbar>(R.id.toolbar)!!,"NFCWrite")

        // The concatenation turns a missing extra into the text "null", not "", so the empty check
        // in onNewIntent does not catch it.
        this.drawId = "" + intent.getStringExtra("drawingID")
        this.nfcImageView = findViewById<ImageView>(R.id.nfcImageView)
        this.drawIdTextView = findViewById<TextView>(R.id.drawIdTextView)

        // This flips false to true, which puts the screen into write mode as soon as it opens;
        // setupNFC applies the same mode again.
        this.shouldWrite = !this.shouldWrite
        this.handleNFCWriteMode(this.shouldWrite)

        // The adapter stays null on devices without NFC, and then onResume and onPause skip
        // dispatch.
        setupNFC()
    }

    /**
     * The drawer is closed if it is open, but the activity finishes in both cases.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        }
        finish()
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main2, menu)

        // The bell badge is red for a positive stored count and grey at zero.
        val countNoti = pref.getInt("badgecount", 0)
        val item = menu.findItem(R.id.action_noti)
        if (countNoti > 0)
            ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, countNoti)
        else
            ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, countNoti)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        var countNoti = pref.getInt("badgecount", 0)

        when (id) {
            R.id.action_qrcode -> {
                startActivity(Intent(this, SimpleScannerActivity::class.java))
            }
            R.id.action_nfc_read -> {
                startActivity(Intent(this, NFCReadActivity::class.java))
            }
            R.id.action_search -> {
                startActivity(Intent(this, SearchPartListActivity::class.java))
            }
            // Each tap lowers the stored count by one but never below zero, then opens the
            // messages screen. For example, a count of 1 becomes 0, is saved, and the badge turns
            // grey.
            R.id.action_noti -> {
                // Update the notification in the preference list
                if (countNoti != 0) {
                    countNoti-- //Decrement if the current badgeCnt is not = 0
                    pref.edit().putInt("badgecount",countNoti).apply()
                    ActionItemBadge.update(item, countNoti)
                    if (countNoti == 0) //Grey it out if the count is zero.
                    {
                        ActionItemBadge.update(
                            this@NFCWriteActivity,
                            item,
                            FontAwesome.Icon.faw_bell,
                            ActionItemBadge.BadgeStyles.GREY,
                            countNoti
                        )
                    }
                }
                startActivity(Intent(this, MessageActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // This is false only when an adapter exists but is switched off. In that case the settings
        // dialog is shown and dispatch is not enabled; a null adapter skips both branches.
        if (mNfcAdapter?.isEnabled == false) {
            Utils.showNfcSettingsDialog(this)
            return
        }
        if (mNfcAdapter != null) {
            // javaClass is this activity's class, so tag intents come back here.
            enableNFCInForeground(mNfcAdapter!!, this, javaClass)
        }
    }

    override fun onPause() {
        super.onPause()

        if (mNfcAdapter != null) {
            disableNFCInForeground(mNfcAdapter!!, this)
        }
    }

    fun onClickHome(view: View) {
        val intent = Intent(this, FindActivity::class.java)
        startActivity(intent)
    }

    fun onClickPartAssembly(view: View) {
        val drawID = drawId
        navigateProductUI(drawID)
    }

    /**
     * An empty ID only shows a toast. Any other value opens the product screen with the ID under
     * "DrawingID_Qr" and "QRCODE" as the page.
     */
    fun navigateProductUI(drawID: String) {
        if (drawID == "") {
            val text = "NFC is empty or cannot read data."
            val duration = Toast.LENGTH_SHORT

            val toast = Toast.makeText(this, text, duration)
            toast.show()
        } else {
            val intent = Intent(this, ProductDetailActivity::class.java)
            intent.putExtra("DrawingID_Qr", drawID)
            intent.putExtra("page", "QRCODE")
            startActivity(intent)
        }
    }

    // detect nfc on NewIntent
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Tags are ignored outside write mode or when no ID is set.
        if (!this.shouldWrite || this.drawId == "") {
            return
        }

        val tagFromIntent = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
        // The success toast shows only if write returns without throwing; a tag taken away, read-only or too
        // small gets a failure toast instead, and the screen stays in write mode for another try.
        try {
            // A missing EXTRA_TAG makes the non-null assertion throw inside the try block, so it
            // also ends in the failure toast.
            this.write(drawId, tagFromIntent!!)
        } catch (e: Exception) {
            Toast.makeText(this, "Write Part Number `${drawId}` to Tag failed.", Toast.LENGTH_SHORT).show()
            return
        }

        val text = "Write Part Number `${drawId}` to Tag successfully."
        val duration = Toast.LENGTH_SHORT

        val toast = Toast.makeText(this, text, duration)
        toast.show()
        // shouldWrite is still true here, so the prompt stays visible and another tag can be
        // written.
        this.handleNFCWriteMode(this.shouldWrite)
    }

    /**
     * Shows or hides the NFC prompt views and sets the button label for the given mode. The safe
     * calls do nothing for views that are null.
     */
    private fun handleNFCWriteMode(writeMode: Boolean) {
        if (writeMode) {
            nfcTextView?.isEnabled = true
            nfcTextView?.visibility = View.VISIBLE
            nfcImageView?.visibility = View.VISIBLE
            writeNFCButton?.text = "Place your NFC Tag"
        } else {
            nfcTextView?.isEnabled = false
            nfcTextView?.visibility = View.INVISIBLE
            nfcImageView?.visibility = View.INVISIBLE
            writeNFCButton?.text = "Write NFC"
        }
    }

    private fun setupNFC() {
        this.handleNFCWriteMode(this.shouldWrite)
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this)
    }

    /**
     * Builds an NFC Forum Text record. The payload is a status byte, then the language code, then
     * the text. The status byte holds only the language length, so its encoding bit is 0, which
     * means UTF-8; this matches toByteArray's default charset. For example, "AB12" gives 1+2+4 = 7
     * bytes: 0x02, 'e', 'n', 'A', 'B', '1', '2'. The record ID is left empty.
     */
    private fun createRecord(text: String): NdefRecord {

        val lang       = "en"
        val textBytes  = text.toByteArray()
        val langBytes  = lang.toByteArray(charset("US-ASCII"))
        val langLength = langBytes.size
        val textLength = textBytes.size
        val payload    = ByteArray(1 + langLength + textLength)

        // set status byte (encoding type, plus length of language code)
        payload[0] = langLength.toByte()

        // copy langbytes and textbytes into payload
        System.arraycopy(langBytes, 0, payload, 1, langLength)
        System.arraycopy(textBytes, 0, payload, 1 + langLength, textLength)

        return NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, ByteArray(0), payload)
    }

    /**
     * String text - Drawing ID
     * Tag tag - Tag from NFC
     */
    private fun write(text: String, tag: Tag) {
        // Ndef.get returns null for a tag that has no NDEF data yet. Such a tag is formatted with
        // the message in one step instead. Exceptions from connect, format or write are passed up
        // to onNewIntent.
        val records = arrayOf(createRecord(text))
        val message = NdefMessage(records)
        // Get an instance of Ndef for the tag; an unformatted tag is formatted with the message.
        val ndef = Ndef.get(tag)
        if (ndef == null) {
            val formatable = NdefFormatable.get(tag)
            formatable.connect()
            formatable.format(message)
            formatable.close()
            return
        }
        // Enable I/O
        ndef.connect()
        // Write the message
        ndef.writeNdefMessage(message)
        // Close the connection
        ndef.close()
    }
}

/**
 * Returns primaryResult when the receiver is true and secondaryResult otherwise; for example,
 * true.ifElse("a", "b") is "a".
 */
fun <T> Boolean.ifElse(primaryResult : T, secondaryResult: T) : T =  when(this){
    false -> secondaryResult
    true  -> primaryResult
}
