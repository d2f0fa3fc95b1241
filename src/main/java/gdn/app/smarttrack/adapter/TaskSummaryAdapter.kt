/*
 * Lists task time entries from a JSONArray, followed by one row that shows the overall total.
 * Every row uses the tasksummarylist layout, which has both a task section and a total section.
 * Binding shows one section and hides the other, so a recycled holder always has both visibilities
 * reset. Each entry must hold a Task object with TaskName and Information, plus a Time value.
 */
package gdn.app.smarttrack.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R

import org.json.JSONArray

class TaskSummaryAdapter(
    val ctx: Context,
    val tasksummary: JSONArray,
    val total_time: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var taskname: String = ""
    var taskinfo: String = ""
    var time: String = ""
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val item = LayoutInflater.from(ctx).inflate(R.layout.tasksummarylist, parent, false)
        return ViewHolder(item)
    }

    override fun getItemCount(): Int {
        // the last row shows the total
        return tasksummary.length() + 1
    }


    @SuppressLint("SetTextI18n", "Assert")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val holder: ViewHolder = viewHolder as ViewHolder

        // The total row sits at index tasksummary.length(). With two entries there are three rows,
        // and position 2 shows "Total Hours" followed by total_time. An empty array gives only the
        // total row.
        if (position == tasksummary.length()) {
            holder.con_task.visibility = View.GONE
            holder.con_total.visibility = View.VISIBLE
            holder.txt_totaltime.text = "Total Hours : ${total_time}"
        } else {
            holder.con_task.visibility = View.VISIBLE
            holder.con_total.visibility = View.GONE

            // A missing key makes getJSONObject or getString throw JSONException during binding.
            taskname =
                tasksummary.getJSONObject(position).getJSONObject("Task").getString("TaskName")
            taskinfo =
                tasksummary.getJSONObject(position).getJSONObject("Task").getString("Information")
            time = tasksummary.getJSONObject(position).getString("Time")
            holder.txt_task.text = taskname
            holder.txt_info.text = taskinfo
            holder.txt_time.text = time
        }

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt_task = itemView.findViewById<TextView>(R.id.txt_task)
        val txt_time = itemView.findViewById<TextView>(R.id.txt_time)
        val txt_totaltime = itemView.findViewById<TextView>(R.id.txt_totaltime)
        /**
         * The Information text is shown in the view whose id is txt_section.
         */
        val txt_info = itemView.findViewById<TextView>(R.id.txt_section)

        val con_task = itemView.findViewById<ConstraintLayout>(R.id.con_task)
        val con_total = itemView.findViewById<ConstraintLayout>(R.id.con_total)
    }

}
