/*
 * Lists products in a RecyclerView and narrows them by a search query on either part number or
 * description. filterlist stores the search type and then starts the Android Filter;
 * performFiltering builds the matching list from the full ListProduct, and publishResults swaps
 * that list into ListProductFilter and refreshes the view. Binding and the item count both read
 * ListProductFilter, so rows always reflect the latest published filter. Tapping a row opens
 * ProductDetailActivity with that product's DrawingID.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R
import gdn.app.smarttrack.activity.ProductDetailActivity
import gdn.app.smarttrack.models.Product
import gdn.app.smarttrack.util.Imageloader

import java.util.ArrayList
import java.util.Locale

import org.json.JSONException

class FindListAdapter(private var ctx: Context?, private val ListProduct: ArrayList<Product>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    private var loader: Imageloader? = null
    private val url_image = ""
    private var typeSearch = ""
    private var DrawingID: Int = 0
    private var ImageProfile: String? = null
    private var ProductNameID: Int = 0
    private var CompanyPartNumber: String?=null
    private var ProductName: String?=null
    private var Partnumber: String?=null
    private var Description: String?=null

    fun getCtx(): Context? {
        return ctx
    }

    fun setCtx(ctx: Context?) {
        this.ctx = ctx
    }

    /**
     * Starts as the same list as ListProduct, so every product shows until a filter result is
     * published.
     */
    var ListProductFilter: ArrayList<Product> = ListProduct

    /**
     * typeSearch must be set before filtering starts, because performFiltering reads it to choose
     * which field to match.
     */
    fun filterlist(query: String, type: String) {
        typeSearch = type
        filter.filter(query)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val str = charSequence.toString()
                // An empty query returns the whole unfiltered list; otherwise only products whose
                // chosen field contains the query are kept.
                val filterListProduct =
                        if (str.isEmpty()) ListProduct
                        else ArrayList<Product>().apply {
                            ListProduct.forEach {
                                // Matching is a case-insensitive substring test in the default
                                // locale, so "ab1" matches part number "XAB12"; a typeSearch other
                                // than "partNumber" or "desc" yields an empty list for any
                                // non-empty query.
                                when (typeSearch) {
                                    "partNumber" -> if (it.partNumber!!.lowercase(Locale.getDefault()).contains(str.lowercase(Locale.getDefault()))) add(it)
                                    "desc" -> if (it.description!!.lowercase(Locale.getDefault()).contains(str.lowercase(Locale.getDefault()))) add(it)
                                }
                            }
                        }
                val results = FilterResults()
                results.values = filterListProduct
                return results
            }

            /**
             * Android runs performFiltering on a worker thread and publishResults on the main
             * thread, so the adapter's list is replaced and redrawn only on the UI thread.
             */
            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                ListProductFilter = filterResults.values as ArrayList<Product>
                notifyDataSetChanged()
            }
        }

    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderItem(LayoutInflater.from(viewGroup.context).inflate(R.layout.findlist, null))
    }

    /**
     * Values are read from ListProductFilter, the filtered list, so position i refers to the
     * currently shown results and not to the original ListProduct.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val holder = viewHolder as ViewHolderItem
        loader = Imageloader(ctx)
        try {
            ImageProfile=ListProductFilter[i].imageProfile
            Partnumber = ListProductFilter[i].partNumber
            Description = ListProductFilter[i].description


            holder.txt1.text = Partnumber
            holder.txt2.text = Description
            loader!!.loadImage(ImageProfile, holder.img)
            // The DrawingID is looked up from ListProductFilter[i] when the row is tapped, not
            // when it is bound.
            holder.re_item.setOnClickListener { v->
                val intent =Intent(getCtx(), ProductDetailActivity::class.java)
                try {
                    DrawingID=ListProductFilter[i].drawingID
                    intent.putExtra("DrawingID",DrawingID)
                    // The safe call skips starting the activity when no context is set.
                    getCtx()?.startActivity(intent)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return ListProductFilter.size
    }


    private class ViewHolderItem internal constructor(item: View) : RecyclerView.ViewHolder(item) {
        internal var txt1: TextView = item.findViewById(R.id.txt1)
        internal var txt2: TextView = item.findViewById(R.id.txt2)
        internal var re_item: ConstraintLayout = item.findViewById(R.id.re_item)
        internal var img: ImageView = item.findViewById(R.id.img)
    }
}
