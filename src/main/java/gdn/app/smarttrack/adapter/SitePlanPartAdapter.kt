/*
 * Shows one button per SitePlanButtonList entry and opens SitePartActivity for the entry that is
 * tapped. It uses the same create, bind and count cycle as the category list, but inflates
 * item_sitepart rows. The project and category IDs given to the constructor are the same for every
 * row. They are sent with the tapped button's buttonId, so the next screen receives three keys:
 * buttonId, siteProjID and siteCateID.
 */
package gdn.app.smarttrack.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R
import gdn.app.smarttrack.activity.SitePartActivity
import gdn.app.smarttrack.models.SitePlanButtonList

import java.util.ArrayList

class SitePlanPartAdapter(
    val ctx: Context,
    private val sitePlanButtonLists: ArrayList<SitePlanButtonList>,
    val siteProjID: String,
    val siteCateID: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The row is inflated without a parent view, which is why the InflateParams lint warning is
     * suppressed.
     */
    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_sitepart, null)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder: ViewHolderItem = viewHolder as ViewHolderItem
        val btnTitle: String? = sitePlanButtonLists[position].title
        holder.btnPart.text = btnTitle
        // Every extra is read when the button is tapped; a null buttonID is put into the intent as
        // a null string.
        holder.btnPart.setOnClickListener {
            val buttonID: String? = sitePlanButtonLists[position].buttonID
            val intent = Intent(ctx, SitePartActivity::class.java)
            intent.putExtra("buttonId", buttonID)
            intent.putExtra("siteProjID", siteProjID)
            intent.putExtra("siteCateID", siteCateID)
            ctx.startActivity(intent)
        }
    }

    /**
     * The count is just the list size, so an empty list shows no buttons.
     */
    override fun getItemCount(): Int {
        return sitePlanButtonLists.size
    }

    private inner class ViewHolderItem(item: View) :
        RecyclerView.ViewHolder(item) {
        val btnPart: Button = item.findViewById(R.id.btnPart)
    }
}
