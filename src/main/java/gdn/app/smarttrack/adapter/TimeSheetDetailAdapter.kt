/*
 * Lists timesheet entries from a JSONArray, one row per element, copying the element's Date, Used
 * and Avaliable strings into the three text views of the timesheetlist layout.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R

import org.json.JSONArray

class TimeSheetDetailAdapter(val ctx: Context,val timesheet : JSONArray) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are overwritten on every bind, so they only mirror the row bound most recently.
     */
    var date : String = ""
    var utime : String = ""
    var atime : String = ""
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val txt_date = itemView.findViewById<TextView>(R.id.txt_date)
        val txt_utime = itemView.findViewById<TextView>(R.id.txt_utime)
        val txt_atime = itemView.findViewById<TextView>(R.id.txt_atime)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view : View = LayoutInflater.from(ctx).inflate(R.layout.timesheetlist,parent,false)
        return TimeSheetDetailAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // There is no header or footer row, so an empty array gives an empty list.
        return timesheet.length()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as TimeSheetDetailAdapter.ViewHolder
        // getString throws JSONException when a key is absent, so every element must carry all
        // three keys for its row to bind.
        date = timesheet.getJSONObject(position).getString("Date")
        utime = timesheet.getJSONObject(position).getString("Used")
        atime = timesheet.getJSONObject(position).getString("Avaliable")
        viewHolder.txt_date.text = date
        viewHolder.txt_utime.text= utime
        viewHolder.txt_atime.text=atime
    }

}
