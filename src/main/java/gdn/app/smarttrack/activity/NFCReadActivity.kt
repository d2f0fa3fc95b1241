/*
 * Sets up a screen with the company logo, a toolbar and a navigation drawer, then turns each NFC
 * tag intent into a part detail launch. onCreate reads the intent that started the screen.
 * onResume enables foreground dispatch and onPause disables it, so a tag scanned while the screen
 * is visible arrives through onNewIntent instead. Both paths go through readTag and then
 * navigateProductUI. The "userlogin" preferences supply the logo choice and the notification badge
 * count that the menu callbacks read and update.
 */
package gdn.app.smarttrack.activity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.tech.Ndef
import android.nfc.tech.NdefFormatable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.mikepenz.actionitembadge.library.ActionItemBadge
import com.mikepenz.fontawesome_typeface_library.FontAwesome

import gdn.app.smarttrack.R
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.NavUtils
import gdn.app.smarttrack.util.Utils

/**
 * Reads the drawing ID that NFCWriteActivity wrote to a tag and opens that part's detail screen.
 * Tags reach this screen through foreground dispatch while it is resumed, or as the intent that
 * started it.
 */
class NFCReadActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate, which runs before the menu callbacks that read "badgecount" from it.
     */
    lateinit var pref: SharedPreferences
    private var companyIdConfig = 0
    /**
     * Stays null on a device without NFC hardware, and onResume and onPause then do nothing
     * NFC-related.
     */
    private var mNfcAdapter: NfcAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfcread)

        pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE)
        companyIdConfig = pref.getInt("company_idConfig", 0)

        val imgLoader = Imageloader(this)
        // A zero company config shows the "CompanyImage" logo; any other value shows "comImage".
        if (companyIdConfig == 0) {
            imgLoader.loadImage(pref.getString("CompanyImage", ""), findViewById<View>(R.id.icon) as ImageView)
        } else {
            imgLoader.loadImage(pref.getString("comImage", ""), findViewById<View>(R.id.icon) as ImageView)
        }

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.title = ""
        setSupportActionBar(toolbar)

        NavUtils.setUpNavigationView(findViewById<View>(R.id.nav_view) as NavigationView, this,
            findViewById<View>(R.id.drawer_layout) as DrawerLayout, toolbar, "NFCRead")

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this)

        // A launcher or menu intent has neither tag action, so readTag returns without a toast or
        // a launch.
        readTag(intent)
    }

    override fun onResume() {
        super.onResume()
        val nfcAdapter = mNfcAdapter ?: return
        // With NFC switched off, only the dialog is shown. Returning from the settings screen
        // resumes the activity, so this check runs again.
        if (!nfcAdapter.isEnabled) {
            Utils.showNfcSettingsDialog(this)
            return
        }
        // FLAG_ACTIVITY_SINGLE_TOP sends tag intents to onNewIntent of this running instance.
        val intent = Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
        // A tag whose message has no more specific filter can still match through the tech lists.
        // It then arrives as ACTION_TECH_DISCOVERED, which readTag also accepts; a blank
        // NdefFormatable tag carries no messages and ends in the empty toast.
        val filters = arrayOf(IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED))
        val techList = arrayOf(arrayOf(Ndef::class.java.name), arrayOf(NdefFormatable::class.java.name))
        nfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, techList)
    }

    override fun onPause() {
        super.onPause()
        // Dispatch is only allowed while the activity is in the foreground, so it is switched off
        // on every pause.
        mNfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is read directly, because getIntent still returns the one that started
        // the activity.
        readTag(intent)
    }

    /**
     * Only tag intents are read. The text of the first NDEF Text record is the drawing ID; a tag
     * without one (empty or unformatted) counts as empty.
     */
    private fun readTag(intent: Intent) {
        if (intent.action != NfcAdapter.ACTION_NDEF_DISCOVERED && intent.action != NfcAdapter.ACTION_TECH_DISCOVERED) {
            return
        }

        // Stays empty when there are no messages or no Text record, which leads to the toast.
        var drawID = ""
        val messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
        // Records from every message are flattened in order, so a Text record in the first message
        // wins over one in a later message.
        val record = messages?.flatMap { (it as NdefMessage).records.asList() }
            ?.firstOrNull { it.tnf == NdefRecord.TNF_WELL_KNOWN && it.type.contentEquals(NdefRecord.RTD_TEXT) }
        if (record != null) {
            // Payload as NFCWriteActivity builds it: a status byte holding the language length,
            // the language code, then the UTF-8 text.
            val payload = record.payload
            // The low six bits give the language length. For example, status 0x02 with "en"
            // followed by "AB12" gives a 7-byte payload, so decoding starts at offset 3 and reads
            // 4 bytes. The top bit, which marks UTF-16, is not checked, and the text is always
            // decoded as UTF-8.
            val langLength = payload[0].toInt() and 0x3F
            drawID = String(payload, 1 + langLength, payload.size - 1 - langLength, Charsets.UTF_8)
        }
        navigateProductUI(drawID)
    }

    private fun navigateProductUI(drawID: String) {
        if (drawID == "") {
            Toast.makeText(this, "NFC is empty or cannot read data.", Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent(this, ProductDetailActivity::class.java)
            // These are the same extras SimpleScannerActivity sends, so the detail screen treats a
            // tag exactly like a scanned QR code.
            intent.putExtra("DrawingID_Qr", drawID)
            intent.putExtra("page", "QRCODE")
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        val drawer = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers()
        }
        // Back always leaves the screen, even when it was pressed only to close an open drawer.
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main2, menu)

        val countNoti = pref.getInt("badgecount", 0)
        val item = menu.findItem(R.id.action_noti)
        // A positive count shows a red badge; zero shows a grey one.
        if (countNoti > 0)
            ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.RED, countNoti)
        else
            ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, countNoti)

        return true
    }

    /**
     * Same menu as the other screens; NFC read is this screen, so that item does nothing here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var countNoti = pref.getInt("badgecount", 0)

        when (item.itemId) {
            R.id.action_qrcode -> {
                startActivity(Intent(this, SimpleScannerActivity::class.java))
            }
            R.id.action_search -> {
                startActivity(Intent(this, SearchPartListActivity::class.java))
            }
            R.id.action_noti -> {
                // Each tap lowers the saved count by one, so 3 becomes 2 and the badge stays red.
                // When it reaches 0, the badge turns grey, and at 0 the bell just opens the
                // messages.
                if (countNoti != 0) {
                    countNoti--
                    pref.edit().putInt("badgecount", countNoti).apply()
                    ActionItemBadge.update(item, countNoti)
                    if (countNoti == 0) {
                        ActionItemBadge.update(this, item, FontAwesome.Icon.faw_bell, ActionItemBadge.BadgeStyles.GREY, countNoti)
                    }
                }
                startActivity(Intent(this, MessageActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
