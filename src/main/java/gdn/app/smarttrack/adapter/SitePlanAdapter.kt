/*
 * Lists site plans in a RecyclerView, each row showing the plan's title and its image loaded by
 * Glide, with a placeholder drawable while loading. A row's view button opens
 * SitePlanDetailActivity and passes that plan's project ID as the "projectId" extra.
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

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gdn.app.smarttrack.R
import gdn.app.smarttrack.activity.SitePlanDetailActivity
import gdn.app.smarttrack.models.SitePlanList

class SitePlanAdapter(
    val context: Context,
    private val sitePlanList: ArrayList<SitePlanList>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // parameters while leaving attachment to RecyclerView.
        return ViewHolderItem(
            LayoutInflater.from(context).inflate(
                R.layout.item_siteplan,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder only creates ViewHolderItem.
        val VH = holder as ViewHolderItem

        VH.txtPlanTitle.text=sitePlanList[position].sitePlanTitle
        Glide.with(context)
            .load(sitePlanList[position].image)
            .placeholder(R.drawable.noimg)
            .into(VH.imgPlan)
        VH.btnView.setOnClickListener {
            val planID = sitePlanList[position].sitePlanProjID
            val intent = Intent(context, SitePlanDetailActivity::class.java)
            intent.putExtra("projectId", planID)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return sitePlanList.size
    }


    private inner class ViewHolderItem(item: View) : RecyclerView.ViewHolder(item) {
        val btnView: Button = item.findViewById(R.id.btnView) as Button;
        val txtPlanTitle: TextView = item.findViewById(R.id.txtPlanTitle) as TextView
        val imgPlan: ImageView = item.findViewById(R.id.imgPlan) as ImageView

    }

}
