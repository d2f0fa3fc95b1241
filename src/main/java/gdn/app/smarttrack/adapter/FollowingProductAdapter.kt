/*
 * Lists products from a WhereUsed collection, showing labelled part number, stock number and
 * description text plus an image for each. onBindViewHolder copies one WhereUsed entry's values
 * into adapter fields, writes them into the row's views and attaches a click handler. Tapping a
 * row opens ProductDetailActivity with that entry's drawing ID as the "DrawingID" extra.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R
import gdn.app.smarttrack.activity.ProductDetailActivity
import gdn.app.smarttrack.extensions.coilLoad
import gdn.app.smarttrack.models.WhereUsed

import java.util.ArrayList

class FollowingProductAdapter(private val ctx: Context, private var whereUsed: ArrayList<WhereUsed>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These fields are shared by all rows and only hold the values of the row bound most recently.
     */
    private var partNumber: String = ""
    private var stockNumber: String = ""
    private var desc: String = ""
    private var imageUrl: String = ""
    private var drawingId: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        view = LayoutInflater.from(ctx).inflate(R.layout.following_product_list, parent, false)
        return ViewHolder1(view)
    }

    override fun getItemCount(): Int {
        return whereUsed.size

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder1 = holder as ViewHolder1
        partNumber = whereUsed[position].partNumber
        stockNumber = whereUsed[position].stockNumber
        desc = whereUsed[position].description
        imageUrl = whereUsed[position].imageProfiles
        // Each line is built as a localized label, " : ", then the value; for example, part number
        // "P-100" appears after the part_number string resource as " : P-100".
        holder1.txtPartNumber.text = ctx.getString(R.string.part_number) + " : " + partNumber
        holder1.txtStockNumber.text = ctx.getString(R.string.stocknumber) + " : " + stockNumber
        holder1.txtDesc.text = ctx.getString(R.string.desc) + " : " + desc
        holder1.image.coilLoad(imageUrl)
        // The listener captures the bind position and reads drawingID from whereUsed at that index
        // when the row is tapped, so a list changed without rebinding can open a different entry.
        holder1.item.setOnClickListener {
            drawingId = whereUsed[position].drawingID
            val intent = Intent(ctx, ProductDetailActivity::class.java)
            intent.putExtra("DrawingID",drawingId)
            ctx.startActivity(intent)
        }
    }

    class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: ConstraintLayout = itemView.findViewById(R.id.item)
        val txtPartNumber: TextView = itemView.findViewById(R.id.txtPartNumber)
        val txtStockNumber: TextView = itemView.findViewById(R.id.txtStockNumber)
        val txtDesc: TextView = itemView.findViewById(R.id.txtDesc)
        val image: ImageView = itemView.findViewById(R.id.image)

    }

}
