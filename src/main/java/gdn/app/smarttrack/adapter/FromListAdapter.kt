/*
 * Shows a company and its users as one scrolling list of image-and-name rows, each inflated from
 * item_from. Row 0 always holds the company, and every later row maps to an entry of
 * mbTDUserslist. Glide loads each profile image into the row and shows noimg while the load is
 * pending.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gdn.app.smarttrack.R
import gdn.app.smarttrack.models.FromCompany

class FromListAdapter(val context: Context, private val fromCompany: FromCompany): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var onItemClickListener: OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_from, parent, false)
        return ViewHolderItem(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder returning a ViewHolderItem for every view type.
        val viewHolderItem = holder as ViewHolderItem

        // First row shows the company itself, the following rows its users
        if(position == 0) {
            Glide.with(context).load(fromCompany.company.imageProfile).placeholder(R.drawable.noimg)
                .into(viewHolderItem.imgFrom)
            viewHolderItem.txtFrom.text = fromCompany.company.companyName
        }
        else {
            // Positions are shifted by one because row 0 belongs to the company, so position 3
            // reads the user at index 2.
            Glide.with(context).load(fromCompany.mbTDUserslist[position - 1].imageProfile)
                .placeholder(R.drawable.noimg).into(viewHolderItem.imgFrom)
            viewHolderItem.txtFrom.text = fromCompany.mbTDUserslist[position - 1].name
        }
    }

    /**
     * The extra row is the company header, so an empty user list still yields one row.
     */
    override fun getItemCount(): Int = fromCompany.mbTDUserslist.size + 1

    interface OnItemClickListener {
        fun onItemClick()
    }

    private inner class ViewHolderItem(item: View) : RecyclerView.ViewHolder(item) {
        val fromItem: ConstraintLayout = item.findViewById(R.id.fromItem)
        val imgFrom: ImageView = item.findViewById(R.id.imgFrom)
        val txtFrom: TextView = item.findViewById(R.id.txtFrom)
    }

}
