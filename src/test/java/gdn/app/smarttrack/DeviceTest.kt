/*
 * Drives the app's device-facing paths under Robolectric: NFC tag writing and reading, QR
 * scanning, push messages and file downloads, each against the stub server. NdefTag stands in for
 * the NFC service behind a Tag through a dynamic proxy, so what the app writes lands in the tag's
 * message and later reads return it. touch builds the intent that foreground dispatch would
 * deliver and hands it to the screen in front with newIntent. The tests that touch a tag call
 * nfcOn before opening the screen, and touch asserts that the screen has enabled foreground
 * dispatch. The QR test decodes a generated frame with the scanner's own decoder and posts the
 * result to the view's handler.
 */
package gdn.app.smarttrack

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.Rect
import android.nfc.INfcTag
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.SourceData
import gdn.app.smarttrack.activity.MessageActivity
import gdn.app.smarttrack.activity.NFCReadActivity
import gdn.app.smarttrack.activity.NFCWriteActivity
import gdn.app.smarttrack.activity.ProductDetailActivity
import gdn.app.smarttrack.activity.SearchPartListActivity
import gdn.app.smarttrack.activity.SimpleScannerActivity
import gdn.app.smarttrack.util.DownloadTask
import gdn.app.smarttrack.util.MyFirebaseMessagingService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.lang.reflect.Proxy
import java.net.URL

/**
 * Extends AppTest, so the stub server is up, the app's requests go out one at a time, and login,
 * next and waitUntil are shared.
 */
class DeviceTest : AppTest() {
    /**
     * An NDEF tag as the NFC service shows it to apps: reads give what the last write left on it.
     */
    private class NdefTag(var message: NdefMessage?, val tech: Int = TagTechnology.NDEF, val writeError: Int = 0) {
        /**
         * Answers every INfcTag call by method name. ndefWrite stores its second argument as the
         * message and returns 0, but a nonzero writeError is returned instead and leaves the
         * message unchanged. ndefRead returns the stored message. Any other call returning boolean
         * gets true, any returning int gets 0, and anything else gets null.
         */
        private val service = Proxy.newProxyInstance(INfcTag::class.java.classLoader, arrayOf(INfcTag::class.java)) { _, m, a ->
            when {
                m.name == "ndefWrite" && writeError != 0 -> writeError
                m.name == "ndefWrite" -> { message = a[1] as NdefMessage; 0 }
                m.name == "ndefRead" -> message
                m.returnType == Boolean::class.javaPrimitiveType -> true
                m.returnType == Int::class.javaPrimitiveType -> 0
                else -> null
            }
        } as INfcTag

        /**
         * Builds a fresh Tag from the current message on each call, so a tag touched again after a
         * write carries the written message.
         */
        fun tag(): Tag {
            // These extras describe the tag to Ndef as a read-write tag holding message.
            val ndef = Bundle()
            ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message)
            ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137)
            ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE)
            ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2)
            // The Tag holds service, so the app's tag I/O reaches the proxy above; tech is the
            // only technology it lists.
            val tag = Tag(byteArrayOf(4, 0x2a, 0x1b, 7), intArrayOf(tech), arrayOf(ndef), 1, 0L, service)
            // Robolectric's shadow of connect() does not mark the tag, so it comes marked as its technology's already.
            tag.setConnectedTechnology(tech)
            return tag
        }
    }

    /** Starts the screen the app asked for and keeps its controller, so tags can be handed to it. */
    private fun <T : Activity> nextScreen(cls: Class<T>): ActivityController<T> {
        val intent = shadowOf(app as Application).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /**
     * The tag held to the phone while [screen] is in front: Android fills the screen's foreground-dispatch intent
     * and hands it over. The screens' NDEF filter names no type, so their Ndef tech list is what matches.
     */
    private fun touch(screen: ActivityController<*>, tag: NdefTag) {
        // The shadow adapter records which activity enabled foreground dispatch and its
        // PendingIntent; the assertion fails if the screen in front did not enable it.
        val dispatch = shadowOf(NfcAdapter.getDefaultAdapter(app))
        assertEquals(screen.get(), dispatch.enabledActivity)
        // Copies the intent saved in that PendingIntent and gives it the tech-discovered action.
        val intent = Intent(shadowOf(dispatch.intent).savedIntent).setAction(NfcAdapter.ACTION_TECH_DISCOVERED)
        val t = tag.tag()
        intent.putExtra(NfcAdapter.EXTRA_TAG, t).putExtra(NfcAdapter.EXTRA_ID, t.id)
        // Only a tag with a message adds EXTRA_NDEF_MESSAGES, so an empty tag arrives with just
        // the tag and its id.
        tag.message?.let { intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(it)) }
        // Delivered as onNewIntent, as to an activity already in front.
        screen.newIntent(intent)
    }

    /** A phone with NFC, switched on. */
    private fun nfcOn() {
        // Sets both the NFC system feature and the adapter's enabled state.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
    }

    /**
     * next asserts that the detail screen was the activity asked for; the wait passes once its
     * first row shows partNumber.
     */
    private fun detailShows(partNumber: String) {
        val detail = next(ProductDetailActivity::class.java)
        val rows = detail.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil(partNumber) { rows.findViewHolderForAdapterPosition(0)?.let { texts(it.itemView) }?.contains(partNumber) == true }
    }

    /** The NFC writer of the part list's first part (NP-100). */
    private fun openWriter(): ActivityController<NFCWriteActivity> {
        // The img_all tap opens the part list; the first row's NFC write button then opens the
        // writer.
        login().findViewById<View>(R.id.img_all).performClick()
        val parts = next(SearchPartListActivity::class.java).findViewById<RecyclerView>(R.id.container)
        waitUntil("parts") { parts.findViewHolderForAdapterPosition(0) != null }
        parts.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnNFCWrite).performClick()
        return nextScreen(NFCWriteActivity::class.java)
    }

    @Test
    fun writeNfcPutsDrawingIdOnTag() {
        nfcOn()
        val writer = openWriter()
        val tag = NdefTag(null)
        touch(writer, tag)
        // The whole message must equal a single "en" text record holding "1001".
        assertEquals(NdefMessage(NdefRecord.createTextRecord("en", "1001")), tag.message)
        assertEquals("Write Part Number `1001` to Tag successfully.", ShadowToast.getTextOfLatestToast())
        // After a successful write the writer shows its picture with a drawable set.
        val picture = writer.get().findViewById<ImageView>(R.id.nfcImageView)
        assertTrue(picture.isShown && picture.drawable != null)
    }

    @Test
    fun tagTakenAwayWhileWritingSaysSoAndTheWriterStays() {
        nfcOn()
        val writer = openWriter()
        touch(writer, NdefTag(null, writeError = -1)) // the NFC service's I/O error: the tag left the field
        assertEquals("Write Part Number `1001` to Tag failed.", ShadowToast.getTextOfLatestToast())
        // The failed write leaves the writer open for another try.
        assertFalse(writer.get().isFinishing)
    }

    @Test
    fun writeNfcFormatsAnUnformattedTag() {
        nfcOn()
        // Lists only NDEF_FORMATABLE; since the message changes only in the proxy's ndefWrite, the
        // assertion below needs the app's write to reach it.
        val tag = NdefTag(null, TagTechnology.NDEF_FORMATABLE)
        touch(openWriter(), tag)
        assertEquals(NdefMessage(NdefRecord.createTextRecord("en", "1001")), tag.message)
    }

    @Test
    fun writerOpensOnPhoneWithoutNfc() {
        // Without nfcOn the phone has no NFC feature, and the writer must still open and show
        // drawIdTextView.
        assertTrue(openWriter().get().findViewById<View>(R.id.drawIdTextView).isShown)
    }

    @Test
    fun readNfcOpensPartOfTag() {
        nfcOn()
        shadowOf(login()).clickMenuItem(R.id.action_nfc_read)
        touch(nextScreen(NFCReadActivity::class.java), NdefTag(NdefMessage(NdefRecord.createTextRecord("en", "1002"))))
        // peek leaves the intent queued, so detailShows can still take it with next.
        val opened = shadowOf(app as Application).peekNextStartedActivity()
        assertEquals("QRCODE", opened.getStringExtra("page"))
        assertEquals("1002", opened.getStringExtra("DrawingID_Qr"))
        detailShows("NP-200")
    }

    @Test
    fun readNfcOfEmptyTagSaysSo() {
        nfcOn()
        shadowOf(login()).clickMenuItem(R.id.action_nfc_read)
        touch(nextScreen(NFCReadActivity::class.java), NdefTag(null))
        // The tag has no message, so the intent carries no NDEF messages.
        assertEquals("NFC is empty or cannot read data.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun qrScanOpensPartOfCode() {
        login().findViewById<View>(R.id.img_qr).performClick()
        val scanner = next(SimpleScannerActivity::class.java)
        // The camera's frame: a QR code holding "1003" as the preview's luminance plane.
        val code = QRCodeWriter().encode("1003", BarcodeFormat.QR_CODE, 240, 240)
        // One byte per pixel, row by row: index it is x = it % 240, y = it / 240, so index 241 is
        // pixel (1, 1); a dark module becomes 0 and a light one -1, the byte 0xFF.
        val frame = ByteArray(240 * 240) { if (code[it % 240, it / 240]) 0 else -1 }
        // The frame holds only the luminance bytes, which the decoder reads from an NV21 buffer.
        val source = SourceData(frame, 240, 240, ImageFormat.NV21, 0)
        // Crops to the full 240 by 240 frame so the whole code is decoded.
        source.cropRect = Rect(0, 0, 240, 240)
        // Decoded and handed on as the library's decoder thread does.
        val view = scanner.findViewById<DecoratedBarcodeView>(R.id.barcode_scanner).barcodeView
        // Uses the view's own decoder factory, so the formats and hints match the scanner's.
        val result = view.decoderFactory.createDecoder(HashMap<com.google.zxing.DecodeHintType, Any>()).decode(source.createSource())
        // resultHandler is private, so reflection fetches it; the success message then takes the
        // same path as a real decode.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(view) as Handler
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, BarcodeResult(result, source)).sendToTarget()
        waitUntil("scanner closes") { scanner.isFinishing }
        assertEquals("1003", shadowOf(app as Application).peekNextStartedActivity().getStringExtra("DrawingID_Qr"))
        detailShows("IMP-180")
    }

    @Test
    fun pushRaisesNotificationAndBell() {
        // The gcm.n keys carry the notification part in FCM's data bundle, with gcm.n.e set to 1.
        val push = Bundle()
        push.putString("from", "/topics/Smarttrack")
        push.putString("google.message_id", "0:1700000000%smarttrack")
        push.putString("gcm.n.e", "1")
        push.putString("gcm.n.title", "New transmittal")
        push.putString("gcm.n.body", "TD-0001 is waiting for you")
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(push))
        // single() fails unless exactly one notification was posted.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New transmittal", shadowOf(shown).contentTitle)
        assertEquals("TD-0001 is waiting for you", shadowOf(shown).contentText)
        val bell = login().findViewById<Toolbar>(R.id.toolbar).menu
        // After login the bell's action view must show the count 1.
        waitUntil("bell") { bell.findItem(R.id.action_noti)?.actionView?.let { texts(it) }?.contains("1") == true }
        // Tapping the notification must open MessageActivity.
        shown.contentIntent.send()
        next(MessageActivity::class.java)
    }

    @Test
    fun dataOnlyPushCountsForTheBell() {
        // No gcm.n keys, so this push has only data.
        val push = Bundle()
        push.putString("from", "/topics/Smarttrack")
        push.putString("google.message_id", "0:1700000001%smarttrack")
        push.putString("TDDocID", "4")
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(push))
        // The push alone must raise badgecount in the userlogin preferences to 1.
        assertEquals(1, app.getSharedPreferences("userlogin", 0).getInt("badgecount", 0))
    }

    @Test
    fun downloadKeepsServerFileUnderGivenOrOwnName() {
        val url = StubServer.fileUrl("np-100.png")
        val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // Saved under the given name "pump.png".
        DownloadTask(app, url, "pump.png")
        waitUntil("given name") { ShadowToast.getTextOfLatestToast() == "Download complete : pump.png" }
        // Without a name the file keeps the last segment of the URL, here "np-100.png".
        DownloadTask(app, url)
        waitUntil("own name") { ShadowToast.getTextOfLatestToast() == "Download complete : np-100.png" }
        // Both saved files must match the bytes the server serves for that URL, byte for byte.
        val served = URL(url).readBytes()
        assertArrayEquals(served, File(folder, "pump.png").readBytes())
        assertArrayEquals(served, File(folder, "np-100.png").readBytes())
        DownloadTask(app, StubServer.fileUrl("np-999.pdf"))
        waitUntil("failure") { ShadowToast.getTextOfLatestToast() == "Download failed : np-999.pdf" }
        // A failed download must leave no file behind.
        assertFalse(File(folder, "np-999.pdf").exists())
    }
}
