/*
 * Shows a JSONArray of bill-of-materials entries as a RecyclerView list, one R.layout.ibom row per
 * entry. Each bind copies the entry's "index", "type" and nested "Bom" values into adapter fields,
 * fills the row's texts and image, then wires two buttons. The files button opens a bomDialog with
 * the entry's nine file strings. The BOM button starts IBomActivity only when the entry's
 * "iBomList" is non-empty. The fields are shared by every row and overwritten on each bind or
 * click, so the click handlers re-read their values by position.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import gdn.app.smarttrack.R
import gdn.app.smarttrack.activity.IBomActivity
import gdn.app.smarttrack.util.Imageloader
import gdn.app.smarttrack.util.bomDialog
import org.json.JSONArray

/**
 * jsondata sets the row count, PurchaseOrderID is passed on to IBomActivity, and companyId is
 * passed on to bomDialog.
 */
class IBomAdapter(
    val ctx: Context,
    var jsondata: JSONArray,
    var PurchaseOrderID: String,
    val companyId: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced with a new Imageloader on every bind before setIBomlist uses it.
     */
    lateinit var loader: Imageloader
    lateinit var iBomSubList: JSONArray
    /**
     * These fields are scratch state shared by all rows; they hold only the values of the most
     * recently bound or clicked entry.
     */
    var DrawingID: Int = 0
    var index: String = ""
    var PartNumber: String = ""
    var ImageProfile: String = ""
    var Description: String = ""
    var StockNumber: String = ""
    var Pdf: String = ""
    var Xls: String = ""
    var Dxf: String = ""
    var Stp: String = ""
    var Sldprt: String = ""
    var Sldasm: String = ""
    var Slddrw: String = ""
    var Stl: String = ""
    var Zip: String = ""
    var type: String = ""
    var qty: String = ""


    /**
     * There is a single view type, so every row inflates the same layout; attachToRoot is false
     * because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v =
            LayoutInflater.from(ctx).inflate(R.layout.ibom, parent, false)
        return ViewHolder1(v)
    }

    /**
     * One row per array element, so an empty array shows no rows.
     */
    override fun getItemCount(): Int {
        return jsondata.length()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolder1.
        val iBom: ViewHolder1 = holder as ViewHolder1
        loader = Imageloader(ctx)
        setIBomlist(position, iBom)
    }

    /**
     * Fills the nine file fields from the entry at position; a missing key throws JSONException,
     * which is not caught here.
     */
    private fun getIBomFile(position: Int) {
        Pdf = jsondata.getJSONObject(position).getString("Pdf")
        Xls = jsondata.getJSONObject(position).getString("Xls")
        Dxf = jsondata.getJSONObject(position).getString("Dxf")
        Stp = jsondata.getJSONObject(position).getString("Stp")
        Sldprt = jsondata.getJSONObject(position).getString("Sldprt")
        Sldasm = jsondata.getJSONObject(position).getString("Sldasm")
        Slddrw = jsondata.getJSONObject(position).getString("Slddrw")
        Stl = jsondata.getJSONObject(position).getString("Stl")
        Zip = jsondata.getJSONObject(position).getString("Zip")
    }

    private fun setIBomlist(position: Int, iBom: ViewHolder1) {
        // If any key is missing, the remaining reads are skipped and the error is only printed, so
        // binding continues with the values the fields already hold.
        try {
            index = jsondata.getJSONObject(position).getString("index")
            type = jsondata.getJSONObject(position).getString("type")
            PartNumber =
                jsondata.getJSONObject(position).getJSONObject("Bom").getString("PartNumber")
            ImageProfile =
                jsondata.getJSONObject(position).getJSONObject("Bom").getString("ImageProfile")
            Description =
                jsondata.getJSONObject(position).getJSONObject("Bom").getString("Description")
            StockNumber =
                jsondata.getJSONObject(position).getJSONObject("Bom").getString("StockNumber")
            qty = jsondata.getJSONObject(position).getJSONObject("Bom").getString("Quantity")

            iBomSubList = jsondata.getJSONObject(position).getJSONArray("iBomList")

        } catch (e: Exception) {
            e.printStackTrace()
        }

        iBom.txt_index.text = index
        iBom.txt_part.text = ctx.getString(R.string.part_number) + " : " + PartNumber
        iBom.txt_stock.text = ctx.getString(R.string.stocknumber) + " : " + StockNumber
        iBom.txt_desc.text = ctx.getString(R.string.desc) + " : " + Description
        // The quantity label is joined with a single space, unlike the " : " separator used on the
        // other lines.
        iBom.txt_qty.text = ctx.getString(R.string.qty) + " " + qty
        iBom.type.text = type

        loader.loadImage(ImageProfile, iBom.img)

        // Files button is shown as closed when the item has no attached files
        if (jsondata.getJSONObject(position).getString("Pdf") == "" && jsondata.getJSONObject(position)
                .getString("Xls") == "" && jsondata.getJSONObject(position).getString("Dxf") == "" && jsondata.getJSONObject(position)
                .getString("Stp") == "" && jsondata.getJSONObject(position).getString("Sldprt") == "" && jsondata.getJSONObject(position)
                .getString("Sldasm") == "" && jsondata.getJSONObject(position).getString("Slddrw") == ""
            && jsondata.getJSONObject(position).getString("Stl") == "" && jsondata.getJSONObject(position).getString("Zip") == ""
        ) {
            // Every one of the nine strings must be empty for this style; a single non-empty
            // value, for example "Pdf", selects the bom style. The button keeps its listener in
            // both cases.
            iBom.btn_file.setBackgroundResource(R.drawable.border_button_close)
        } else {
            iBom.btn_file.setBackgroundResource(R.drawable.border_button_bom)
        }

        // The position captured at bind time selects the entry, because the shared fields may
        // since hold another row's values.
        iBom.btn_file.setOnClickListener {
            PartNumber =
                jsondata.getJSONObject(position).getJSONObject("Bom").getString("PartNumber")
            StockNumber =
                jsondata.getJSONObject(position).getJSONObject("Bom").getString("StockNumber")

            getIBomFile(position)
            bomDialog(
                ctx,
                Pdf,
                Xls,
                Dxf,
                Stp,
                Sldprt,
                Sldasm,
                Slddrw,
                PartNumber,
                StockNumber,
                Stl,
                Zip,
                companyId
            ).showDialog()

        }

        // Reads iBomSubList, which the try block above set for this entry; a non-empty list means
        // the part has sub-items to open.
        if (iBomSubList.length() != 0) {

            iBom.btn_bom.text = ctx.resources.getString(R.string.ibompartlist_bom)
            iBom.btn_bom.setBackgroundResource(R.drawable.border_button_bom)
            iBom.btn_bom.setOnClickListener {
                // getInt throws if "DrawingID" is missing or not numeric, and this exception is
                // not caught.
                DrawingID =
                    jsondata.getJSONObject(position).getJSONObject("Bom").getInt("DrawingID")

                index = jsondata.getJSONObject(position).getString("index")

                // Opens the same screen for the child level, passing the unchanged purchase order
                // with this entry's drawing ID and index.
                val intent = Intent(ctx, IBomActivity::class.java)
                intent.putExtra("PurchaseOrderID", PurchaseOrderID)
                intent.putExtra("DrawingID", DrawingID)
                intent.putExtra("index", index)
                ctx.startActivity(intent)
            }
        } else {
            iBom.btn_bom.text = ctx.resources.getString(R.string.ibompartlist_close)
            iBom.btn_bom.setBackgroundResource(R.drawable.border_button_close)
            // Clearing the listener is needed because a recycled holder could otherwise keep the
            // drill-down listener from a row that had sub-items.
            iBom.btn_bom.setOnClickListener(null)
        }
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does not call
     * findViewById again.
     */
    class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txt_index: TextView = itemView.findViewById(R.id.txt_index)
        val txt_qty: TextView = itemView.findViewById(R.id.txt_qty)
        val txt_part: TextView = itemView.findViewById(R.id.txt_part)
        val txt_stock: TextView = itemView.findViewById(R.id.txt_stock)
        val txt_desc: TextView = itemView.findViewById(R.id.txt_desc)
        val btn_bom: Button = itemView.findViewById(R.id.btn_bom)
        val btn_file: Button = itemView.findViewById(R.id.btn_file)
        val type: TextView = itemView.findViewById(R.id.type)
        val item_ibom: ConstraintLayout = itemView.findViewById(R.id.item_ibom)
        val img: ImageView = itemView.findViewById(R.id.imageView_Profile)
    }

}
