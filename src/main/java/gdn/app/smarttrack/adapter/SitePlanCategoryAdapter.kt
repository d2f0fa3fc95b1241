/*
 * Shows one button per SitePlanButtonList entry and opens SiteCategoryActivity for the entry that
 * is tapped. RecyclerView calls onCreateViewHolder to inflate an item_sitecate row,
 * onBindViewHolder to set the button's text and click action, and getItemCount to size the list
 * from sitePlanButtonLists. The id given to the constructor is the same for every row and is sent
 * as the projectId extra, while buttonId differs per row.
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
import gdn.app.smarttrack.activity.SiteCategoryActivity
import gdn.app.smarttrack.models.SitePlanButtonList

import java.util.ArrayList

class SitePlanCategoryAdapter(
    val ctx: Context,
    private val sitePlanButtonLists: ArrayList<SitePlanButtonList>,
    val id: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The row is inflated with a null root, so no parent view supplies its layout params; the
     * suppressed InflateParams lint warning is about this.
     */
    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_sitecate, null)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder: ViewHolderItem = viewHolder as ViewHolderItem
        val btnTitle: String? = sitePlanButtonLists[position].title
        holder.btnPlan.text = btnTitle
        holder.btnPlan.setOnClickListener {
            // The buttonID is looked up when the button is tapped, not when the row is bound, and
            // a null buttonID is passed on as a null extra.
            val buttonID: String? = sitePlanButtonLists[position].buttonID
            val intent = Intent(ctx, SiteCategoryActivity::class.java)
            intent.putExtra("buttonId", buttonID)
            intent.putExtra("projectId", id)
            ctx.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return sitePlanButtonLists.size
    }

    private inner class ViewHolderItem(item: View) :
        RecyclerView.ViewHolder(item) {
        val btnPlan: Button = item.findViewById(R.id.btnPlan)
    }
}
