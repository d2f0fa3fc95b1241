/*
 * Shows a JSONArray of task companies in one of two row styles, chosen once by the constructor's
 * type. With type 1, every row uses the tasklist layout, position 0 is a title row, and each later
 * row shows one company name and opens TaskInfoCompanyListActivity with that company's CompanyID
 * when tapped. Any other type inflates tasklist_user rows held by ViewHolder2. Per-row values are
 * written into adapter-wide fields, so those fields hold whichever row was bound or tapped last.
 */
package gdn.app.smarttrack.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R
import gdn.app.smarttrack.activity.TaskInfoCompanyListActivity

import org.json.JSONArray

class TaskAdapter(
    val ctx: Context,
    array: JSONArray,
    val type: Int,
    val page: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var taskList: JSONArray = array
    private val TYPE_ONE = 1
    private val TYPE_TWO = 2
    var companyID: Int = 0
    var task_name: String = ""
    var ownerTaskCompanyID: Int = 0
    var task_priority: String = ""
    var budget_time: String = ""
    var use_time: String = ""
    var avaliable_time: String = ""
    var companyName: String = ""
    /**
     * The view type depends only on type and never on position, so every row in one adapter shares
     * one layout, the title row included.
     */
    override fun getItemViewType(position: Int): Int {
        if (this.type == 1) {
            return TYPE_ONE
        } else {
            return TYPE_TWO
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == TYPE_ONE) {
            val item = LayoutInflater.from(ctx).inflate(R.layout.tasklist, parent, false)
            return ViewHolder1(item)
        } else {
            val item = LayoutInflater.from(ctx).inflate(R.layout.tasklist_user, parent, false)
            return ViewHolder2(item)
        }
    }

    override fun getItemCount(): Int {
        // type 1 has an extra header row at position 0
        if (this.type == 1) {
            // With three companies this gives four rows, positions 0 to 3.
            return taskList.length() + 1
        } else {
            return taskList.length()
        }
    }


    @SuppressLint("SetTextI18n", "Assert")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if (viewHolder.itemViewType == TYPE_ONE) {
            val vh: ViewHolder1 = viewHolder as ViewHolder1
            // The same holder can be reused for the title row or for a company row, so each branch
            // sets the visibility of both layouts.
            if (position == 0) {
                vh.layout_title.visibility = View.VISIBLE
                vh.layout_task.visibility = View.GONE
            } else {
                vh.layout_title.visibility = View.GONE
                vh.layout_task.visibility = View.VISIBLE

                // Data rows are shifted by one to skip the title row: position 1 reads element 0,
                // and position 3 reads element 2. getString throws JSONException if CompanyName is
                // missing.
                companyName = taskList.getJSONObject(position - 1).getString("CompanyName")
                vh.txt.text = companyName
                vh.layout_task.setOnClickListener {
                    // CompanyID is read only when the row is tapped. It is stored in the shared
                    // companyID field and then sent as an Int extra.
                    companyID = taskList.getJSONObject(position - 1).getInt("CompanyID")
                    val intent = Intent(ctx, TaskInfoCompanyListActivity::class.java)
                    intent.putExtra("CompanyID", companyID)
                    ctx.startActivity(intent)
                }
            }
        }

    }


    /**
     * Holds the parts of a tasklist row: a title layout, a company-entry layout and the company
     * name text; binding decides which layout is visible.
     */
    class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt = itemView.findViewById<TextView>(R.id.txt_task)
        val layout_title = itemView.findViewById<LinearLayout>(R.id.layout_title)
        val layout_task = itemView.findViewById<LinearLayout>(R.id.layout_task)
    }

    class ViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val taskname = itemView.findViewById<TextView>(R.id.txt_task)
        val priority = itemView.findViewById<TextView>(R.id.priority)
        val budgettime = itemView.findViewById<TextView>(R.id.budgettime)
        val usetime = itemView.findViewById<TextView>(R.id.usetime)
        val avaliabletime = itemView.findViewById<TextView>(R.id.avaliabletime)
        val task_item = itemView.findViewById<ConstraintLayout>(R.id.task_item)
    }
}
