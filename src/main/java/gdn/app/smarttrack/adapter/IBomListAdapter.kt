/*
 * Shows purchase-order rows in a RecyclerView, each with project, title, company and a coloured
 * status, and opens IBomActivity for the tapped row. It keeps two lists: iBomListData is the full
 * source and iBomList is what is counted and bound. The filter and allFilter replace iBomList and
 * redraw the list. Each bind copies the row's fields into adapter-wide fields, then writes them to
 * the holder's views.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R
import gdn.app.smarttrack.activity.IBomActivity
import gdn.app.smarttrack.models.IBomList

class IBomListAdapter (val ctx:Context, var iBomListData : ArrayList<IBomList>,private val companyId: Int):RecyclerView.Adapter<RecyclerView.ViewHolder>(),Filterable{
    /**
     * Starts as the same list as iBomListData. Filtering assigns it a new list of matches, so the
     * source list is left unchanged.
     */
    private var iBomList = iBomListData
    /**
     * Scratch fields shared by every bind call. Each bind overwrites them from the current row
     * before they reach the views. ProjectName starts as "-".
     */
    private var CompanyName = ""
    private var Title = ""
    private var PurchaseOrderID = ""
    private var PurchaseOrderStatusID = ""
    private var ProjectName = "-"


    /**
     * Restores the unfiltered list, for example after a search is cleared, and redraws every row.
     */
    fun allFilter(){
        iBomList= iBomListData
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                // An empty query returns the source list itself, not a copy.
                val filtered = if (charString.isEmpty()) {
                    iBomListData
                } else {
                    // Rows are checked in source order, so the matches keep their original order.
                    val filteredList = ArrayList<IBomList>()
                    for (row in iBomListData) {
                        // Project and company names match case-insensitively, e.g. "lab" matches
                        // project "Main LAB". A numeric query is a status ID and matches only the
                        // status.
                        if (if (charString.toIntOrNull() != null) row.purchaseOrderStatusID == charString else row.projectName.toLowerCase().contains(charString.toLowerCase()) || row.companyName.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row)
                        }
                    }
                    filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // Runs after performFiltering. It gets either the full source list or a fresh list
                // of matches.
                iBomList = filterResults.values as ArrayList<IBomList>
                notifyDataSetChanged()
            }
        }
    }




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(ctx).inflate(R.layout.ibomlist, parent, false)
        return ViewHolder1(view)
    }

    override fun getItemCount(): Int {
        // The count follows the displayed list, so after filtering only the matches are bound.
        return iBomList.size
    }

    override fun onBindViewHolder(holderr: RecyclerView.ViewHolder, position: Int) {
        val holder = holderr as ViewHolder1

        try {
            // The position refers to the filtered list, not to iBomListData.
            PurchaseOrderStatusID = iBomList[position].purchaseOrderStatusID
            CompanyName = iBomList[position].companyName
            Title = iBomList[position].title
            ProjectName = iBomList[position].projectName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Status IDs "2" (approved, green) and "1" (check, blue) fill the status view. Any other
        // ID shows no status.
        when (PurchaseOrderStatusID) {
            "2" -> {

                holder.txt_status.setText(ctx.getString(R.string.all_approved))
                holder.txt_status.setBackgroundResource(R.color.status_green)

            }

            "1" -> {
                holder.txt_status.setText(ctx.getString(R.string.all_check))
                holder.txt_status.setBackgroundResource(R.color.status_blue)

            }

            else -> {
                // Holders are recycled, so the text and background must be cleared. Without this,
                // a row could keep an earlier row's status colour.
                holder.txt_status.setText("")
                holder.txt_status.setBackgroundResource(0)
            }


        }

        holder.txt_project.setText(ProjectName)
        holder.txt_title.setText(Title)
        holder.txt_companyname.setText(CompanyName)

        // A new listener is set on each bind and replaces the one left from the holder's previous
        // row.
        holder.layout_bom.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The ID is read at tap time, using the position captured when the row was bound.
                PurchaseOrderID = iBomList[position].purchaseOrderID
                val intent = Intent(ctx, IBomActivity::class.java).apply {

                    // Passes the ID as a String extra under the key "PurchaseOrderID".
                    putExtra("PurchaseOrderID",PurchaseOrderID)
                }


                ctx.startActivity(intent)
            }

        })


    }


    /**
     * Looks up each view once, when the holder is created, so binding does not search the layout
     * again.
     */
    class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt_title: TextView = itemView.findViewById(R.id.txt_title)
        val txt_status: TextView = itemView.findViewById(R.id.txt_status)
        val txt_companyname: TextView = itemView.findViewById(R.id.txt_companyname)
        val txt_project: TextView = itemView.findViewById(R.id.txt_project)
        val layout_bom: RelativeLayout = itemView.findViewById(R.id.layout_bom)
    }




}
