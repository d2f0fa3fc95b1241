/*
 * Binds a list of PartList items to RecyclerView rows from the item_addpart layout. Each row shows
 * a one-based number, the part number, the description, the revision and an image loaded with
 * Glide. ViewHolderItem looks up its views once per inflated row, and onBindViewHolder fills only
 * the text and image for each position. The adapter keeps the list it was given, so changes to
 * that list show only after the caller notifies the adapter.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gdn.app.smarttrack.R
import gdn.app.smarttrack.models.PartList

import java.util.ArrayList

class AddPartListAdapter(
    val context: Context,
    private val listTDItem: ArrayList<PartList>,
    val companyID: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val url_image = "http://www.images-host.example/Content/Images/Upload/"
    /**
     * lateinit: reading this before a listener is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_addpart, parent, false)
        return ViewHolderItem(view)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderItem).run {
            // Example: position 0 with part "P-10" and description "Bracket" shows "1. P-10
            // Bracket ", including the trailing space.
            txtPart.text = (position+1).toString() + ". "+ listTDItem[position].partNumber + " " + listTDItem[position].description + " "
            txtRev.text = listTDItem[position].revision

            // The noimg drawable is shown until the image loads, and stays there if loading fails.
            Glide.with(context).load(listTDItem[position].imageProfile).placeholder(R.drawable.noimg).into(imgPart)

        }
    }

    override fun getItemCount(): Int {
        return listTDItem.size
    }

    /**
     * Every cast assumes item_addpart contains that id; a missing id makes findViewById return
     * null and the cast throw when the holder is created.
     */
    private class ViewHolderItem(item: View) : RecyclerView.ViewHolder(item) {
        val itemPart: ConstraintLayout = item.findViewById<View>(R.id.itemPart) as ConstraintLayout
        val txtPart: TextView = item.findViewById<View>(R.id.textPart) as TextView
        val txtRev = item.findViewById<View>(R.id.txtRev) as TextView

        val imgPart = item.findViewById <View>(R.id.imgPart) as ImageView

        val txtDate: TextView = item.findViewById<View>(R.id.txtDate) as TextView
        val pdf = item.findViewById<View>(R.id.pdf) as ImageButton
        val xls = item.findViewById<View>(R.id.xls) as ImageButton
        val dxf = item.findViewById<View>(R.id.dxf) as ImageButton
        val step = item.findViewById<View>(R.id.step) as ImageButton
        val sldprt = item.findViewById<View>(R.id.sldprt) as ImageButton
        val sldasm = item.findViewById<View>(R.id.sldasm) as ImageButton
        val slddrw = item.findViewById<View>(R.id.slddrw) as ImageButton
        val stl = item.findViewById<View>(R.id.stl) as ImageButton
        val zip = item.findViewById<View>(R.id.zip) as ImageButton

    }

    /**
     * The callback takes no arguments, so it cannot tell the receiver which item was tapped.
     */
    interface OnItemClickListener{
        fun onItemClick()
    }
}
