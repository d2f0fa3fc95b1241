package gdn.app.smarttrack.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

import gdn.app.smarttrack.R

/**
 * Scans one QR code with the camera and opens the part detail screen for the drawing ID it
 * holds, then closes.
 */
class SimpleScannerActivity : AppCompatActivity() {

    private lateinit var barcodeView: DecoratedBarcodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_scanner)

        barcodeView = findViewById<View>(R.id.barcode_scanner) as DecoratedBarcodeView
        // decodeSingle stops after the first code, so the detail screen opens only once.
        barcodeView.decodeSingle(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) {
                val intent = Intent(this@SimpleScannerActivity, ProductDetailActivity::class.java)
                intent.putExtra("page", "QRCODE")
                intent.putExtra("DrawingID_Qr", result.text)
                startActivity(intent)
                finish()
            }
        })
    }

    // The camera runs only while the screen is in the foreground.
    override fun onResume() {
        super.onResume()
        barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        barcodeView.pause()
    }
}
