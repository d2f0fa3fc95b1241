/*
 * Shows transmittal documents in a RecyclerView and narrows them by a text query on the document
 * number. The list passed in stays the source for searches, while listMbTDDocFilter holds the rows
 * on screen. Filtering, filterItem, binding and the item count all read or replace that second
 * list. A tap on a row sends the document ID to onItemClickListener. Each row shows the number,
 * formatted date, title, read count over total, a priority color and a profile image loaded
 * through Glide.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gdn.app.smarttrack.R
import gdn.app.smarttrack.extensions.formatDate
import gdn.app.smarttrack.models.MbTDDocInfoLists

class TransmittalDocAdapter(
    private val context: Context,
    private var listMbTDDoc: ArrayList<MbTDDocInfoLists>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Starts as the same list object as listMbTDDoc, so the whole list shows until a filter runs;
     * after that the reference is replaced, never edited in place.
     */
    private var listMbTDDocFilter: ArrayList<MbTDDocInfoLists> = listMbTDDoc
    private val url_image = ""

    /**
     * lateinit, so it must be assigned before the first tap or the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: OnItemClickListener

    /**
     * Hands the query to Android's Filter, which runs performFiltering off the main thread and
     * then publishResults on it, so the rows update later, not on return.
     */
    fun filterlist(query: String) {
        return filter.filter(query)
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            /**
             * The match is a case-insensitive substring test, so "ab" matches "TD-AB12"; an empty
             * query returns listMbTDDoc itself rather than a copy.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val query = charSequence.toString()
                val filtered = if (query.isEmpty())
                    listMbTDDoc else{
                        val resultList: ArrayList<MbTDDocInfoLists> = arrayListOf()
                        for (row in listMbTDDoc) {
                            val check = row?.tdDoc?.dtNumber?.toLowerCase()?.contains(query.toLowerCase())
                            if (check!!)
                                resultList.add(row)
                        }
                        resultList
                    }

                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // The cast holds because performFiltering stores an ArrayList in both branches;
                // the swap followed by notifyDataSetChanged redraws every row.
                listMbTDDocFilter = filterResults.values as ArrayList<MbTDDocInfoLists>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Sets the shown rows directly, with no query; later filterlist calls still search
     * listMbTDDoc.
     */
    fun filterItem(listMbTD: ArrayList<MbTDDocInfoLists>) {
        listMbTDDocFilter = listMbTD
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_transmit_doc, parent, false)
        return ViewHolderItem(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as ViewHolderItem

        // The listener is called only when the row has a non-null tdDocID, so rows without one
        // ignore taps.
        item.itemDoc.setOnClickListener {
            listMbTDDocFilter[position].tdDoc?.tdDocID?.let { it1 ->
                onItemClickListener.onItemClick(
                    it1
                )
            }
        }

        item.txtNumber.text = listMbTDDocFilter[position].tdDoc?.dtNumber
        item.txtDate.text = listMbTDDocFilter[position].tdDoc?.create_date.formatDate()

        item.txtDesc.text = listMbTDDocFilter[position].tdDoc?.title
        // With readReceive 3 and totalReceive 10 this reads as the "read" string followed by "3 /
        // 10"; a null count is printed as "null".
        item.txtRead.text = context.getString(R.string.read) + " " +
                (listMbTDDocFilter[position].tdDoc?.readReceive).toString() +
                " / " + (listMbTDDocFilter[position].tdDoc?.totalReceive)

        // Only priorities 1 to 4 set a color; any other value leaves whatever background this
        // recycled button last had.
        when (listMbTDDocFilter[position].priority) {
            1 -> {
                item.btnStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.p1))
            }
            2 -> {
                item.btnStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.p2))
            }

            3 -> {
                item.btnStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.p3))
            }
            4 -> {
                item.btnStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.p4))
            }
        }

        // The noimg drawable shows while the image loads.
        Glide.with(context)
            .load(listMbTDDocFilter[position].imageProfile)
            .placeholder(R.drawable.noimg)
            .into(item.imgView)
    }

    override fun getItemCount(): Int {
        return listMbTDDocFilter.size
    }

    interface OnItemClickListener{
        fun onItemClick(tdDocID: String)
    }

    /**
     * Looks up the child views once per inflated row, so binding does not search the view tree
     * again.
     */
    private class ViewHolderItem(item: View) : RecyclerView.ViewHolder(item) {
        val itemDoc: ConstraintLayout = item.findViewById(R.id.itemDoc)
        val imgView: ImageView = item.findViewById(R.id.imgView)
        val txtRead: TextView = item.findViewById(R.id.txtRead)

        val btnStatus: Button = item.findViewById(R.id.btnStatus)

        val txtNumber: TextView = item.findViewById(R.id.txtNumber)

        val txtDesc: TextView = item.findViewById(R.id.txtDesc)
        val txtDate: TextView = item.findViewById(R.id.txtDate)
    }
}
