/*
 * Lists DrawingRegister records with their project, category and part-number range, and filters
 * them by project name. jsondata is the full list and jsonDataFiltered is the list shown. The
 * filter always searches jsondata; publishResults replaces jsonDataFiltered and refreshes the
 * view. getItemCount and the bind code read only jsonDataFiltered. Tapping a row opens
 * DrawingReservedActivity with that row's DrawingRegisID.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R
import gdn.app.smarttrack.activity.DrawingReservedActivity
import gdn.app.smarttrack.models.DrawingRegis
import gdn.app.smarttrack.models.DrawingRegister

import java.util.ArrayList

class DrawingRegisterAdapter (
        val ctx: Context,
        var jsondata: ArrayList<DrawingRegister>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * init points this at the same list object as jsondata, so before any filtering both names
     * refer to one list.
     */
    var jsonDataFiltered: ArrayList<DrawingRegister>
    /**
     * These fields hold the values of the most recent bind or click, not of any one row; every row
     * writes into the same fields.
     */
    private var drawingRegisID: String? = ""
    private var partNumberStart: String? = ""
    private var partNumberEnd: String? = ""
    private var categoryName: String? = ""
    private var projectName: String? = ""

    init {
        jsonDataFiltered = jsondata
    }


    override fun getFilter(): Filter {
        return object: Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val charString = constraint.toString()
                // An empty query returns jsondata itself, which restores the full list.
                val filtered = if (charString.isEmpty()) {
                    jsondata
                } else {
                    var filteredList: ArrayList<DrawingRegister> = ArrayList()
                    // Matches keep their original order. Example: the query "tow" matches a
                    // project named "North Tower".
                    for (row in jsondata) {

                        // case-insensitive match on the project name
                        if (row.projectName!!.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row)
                        }

                    }

                    filteredList

                }

                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults

            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // The cast relies on performFiltering always storing an ArrayList<DrawingRegister>
                // in values.
                jsonDataFiltered = results.values as ArrayList<DrawingRegister>
                notifyDataSetChanged()
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view : View
        view = LayoutInflater.from(ctx).inflate(R.layout.drawing_register_list,parent,false)
        return ViewHolder1(view)

    }

    override fun getItemCount(): Int {
        return jsonDataFiltered.count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder1).run {

            try{
                // A null drawingRegis throws here, before any field is assigned. The catch then
                // sets only projectName to "-", so the other three fields keep the previous bind's
                // values.
                val drawingRegis: DrawingRegis = jsonDataFiltered[position].drawingRegis!!
                partNumberStart = drawingRegis.partNumberStart
                partNumberEnd = drawingRegis.partNumberEnd
                projectName = jsonDataFiltered[position].projectName
                categoryName = jsonDataFiltered[position].categoryName
            }catch (e: Exception){projectName = "-"}

            txtProject.text = projectName
            txtCate.text = categoryName

            // Example: start "A100" and end "A199" give "A100 <R.string.to> A199".
            txtPart.text = "$partNumberStart ${ctx.getString(R.string.to)} $partNumberEnd"

            // position is captured at bind time. Gson leaves drawingRegis null when the server
            // sent none; such a row has no range to open, so its tap does nothing.
            layoutItem.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {

                    val drawingRegis: DrawingRegis = jsonDataFiltered[position].drawingRegis as DrawingRegis? ?: return
                    drawingRegisID = drawingRegis.drawingRegisID

                    var i = Intent(ctx, DrawingReservedActivity::class.java)
                    // The extra is sent under the key "DrawingRegisID" with the ID of the tapped
                    // row.
                    i.putExtra("DrawingRegisID", drawingRegisID)
                    ctx.startActivity(i)
                }
            })
        }
    }

    /**
     * The casts require each id to exist in drawing_register_list; otherwise the holder's
     * constructor throws.
     */
    class ViewHolder1(itemView: View): RecyclerView.ViewHolder(itemView){
        val txtPart = itemView.findViewById(R.id.txt_part) as TextView
        val txtCate = itemView.findViewById(R.id.txt_cate) as TextView
        val txtProject = itemView.findViewById(R.id.txt_project) as TextView
        val layoutItem = itemView.findViewById(R.id.layout_item) as LinearLayout

    }
}
