/*
 * Shows a week of task summaries from a JSONArray: one row per element with its Text and Time
 * strings, then one extra row with the supplied total. Every row inflates the same layout and
 * switches between a task group and a total group. Tapping a day row opens TaskSummaryDayActivity
 * with that element's Date string as the "date" extra.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R
import gdn.app.smarttrack.activity.TaskSummaryDayActivity

import org.json.JSONArray

class TaskSummaryWeekAdapter(val ctx: Context, val taskSummaryWeek : JSONArray, val totaltime : String ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * These values are shared by all rows. Each bind overwrites Text and Time, and Date is written
     * only when a day row is tapped, so each holds whatever the latest bind or tap stored.
     */
    var Text : String = ""
    var Time : String = ""
    var Date : String = ""
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val con_task = itemView.findViewById<ConstraintLayout>(R.id.con_task)
        val con_total = itemView.findViewById<ConstraintLayout>(R.id.con_total)
        val txt_day = itemView.findViewById<TextView>(R.id.txt_day)
        val txt_time = itemView.findViewById<TextView>(R.id.txt_time)
        val txt_totaltime = itemView.findViewById<TextView>(R.id.txt_totaltime)


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view : View = LayoutInflater.from(ctx).inflate(R.layout.tasksummaryweeklist,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // There is one row per JSON element plus the total row. For seven days this returns 8, and
        // position 7 becomes the total.
        return taskSummaryWeek.length()+1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewholder = holder as ViewHolder
        // The extra last row shows the weekly total
        if (position == taskSummaryWeek.length())
        {
         // Each branch sets both groups' visibility because a recycled holder may come from the
         // other kind of row.
         viewholder.con_task.visibility = View.GONE
         viewholder.con_total.visibility = View.VISIBLE
         viewholder.txt_totaltime.text =    "Total Hours : " + totaltime
        }
        else {
            Text = taskSummaryWeek.getJSONObject(position).getString("Text")
            Time = taskSummaryWeek.getJSONObject(position).getString("Time")

            viewholder.con_task.visibility = View.VISIBLE
            viewholder.con_total.visibility = View.GONE
            viewholder.txt_day.text = Text
            viewholder.txt_time.text = Time

            viewholder.con_task.setOnClickListener {
                // The date is read at tap time, using the position captured when this listener was
                // attached during binding.
                Date = taskSummaryWeek.getJSONObject(position).getString("Date")
                val intent = Intent(ctx, TaskSummaryDayActivity::class.java)
                intent.putExtra("date", Date)
                ctx.startActivity(intent)
            }
        }
    }


}
