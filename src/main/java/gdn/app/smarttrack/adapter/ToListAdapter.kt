/*
 * Lists the recipients of a ToCompany. Position 0 shows the company's profile image and name. Each
 * later position shows one user from mbTDUserslist with that user's image, name, attention text
 * and a read label. Images load through Glide, with the noimg drawable shown until the image
 * arrives.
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
import gdn.app.smarttrack.models.ToCompany

class ToListAdapter(val context: Context, private val toCompany: ToCompany) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    interface OnItemClickListener {
        fun onItemClick()
    }

    lateinit var onItemClickListener: OnItemClickListener


    private inner class ViewHolderItem(item: View) : RecyclerView.ViewHolder(item) {
        val itemTo: ConstraintLayout = item.findViewById(R.id.toItem)
        val imgTo: ImageView = item.findViewById(R.id.imgTo)
        val txtTo: TextView = item.findViewById(R.id.txtTo)
        val txtRead: TextView = item.findViewById(R.id.txtRead)
        val txtAttention: TextView = item.findViewById(R.id.txtAttention)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_to, parent, false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolderItem

        // First row is the company itself, the rest are its users
        if (position == 0) {
            viewHolder.txtAttention.visibility = View.GONE
            // INVISIBLE, unlike GONE, keeps the space the read label takes in the layout while
            // hiding it for the company row.
            viewHolder.txtRead.visibility = View.INVISIBLE
            Glide.with(context).load(toCompany.company.imageProfile)
                .placeholder(R.drawable.noimg)
                .into(viewHolder.imgTo)
            viewHolder.txtTo.setText(toCompany.company.companyName)


        } else {
            viewHolder.txtAttention.visibility = View.VISIBLE
            viewHolder.txtRead.visibility = View.VISIBLE
            // User positions are shifted by one for the company row, so position 1 reads user
            // index 0 and position 3 reads index 2.
            Glide.with(context).load(toCompany.mbTDUserslist[position - 1].imageProfile)
                .placeholder(R.drawable.noimg)
                .into(viewHolder.imgTo)
            viewHolder.txtTo.text = toCompany.mbTDUserslist[position - 1].name
            viewHolder.txtAttention.text =
                toCompany.mbTDUserslist[position - 1].tdRead.attention
            if (toCompany.mbTDUserslist[position - 1].tdRead.isRead)
                // Unread users get an empty string because holders are reused and could still show
                // a previous user's read label.
                viewHolder.txtRead.setText(context.getString(R.string.read))
            else
                viewHolder.txtRead.setText("")
        }
    }

    override fun getItemCount(): Int {
        // The count adds the company row. With 3 users this returns 4, and with an empty user list
        // only the company row appears.
        return toCompany.mbTDUserslist.size + 1
    }


}
