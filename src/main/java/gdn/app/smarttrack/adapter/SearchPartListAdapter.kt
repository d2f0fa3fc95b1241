/*
 * Shows a searchable list of parts in a RecyclerView, each row pairing label strings with one
 * part's number, revision, stock numbers and description, plus an image. The adapter keeps the
 * full list and a filtered list. filterlist records which field to search and runs the Filter,
 * whose results replace the filtered list and trigger a redraw. Positions, counts and clicks all
 * read the filtered list. Clicks hand the row's drawing ID to optional listeners or open a detail
 * screen.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R
import gdn.app.smarttrack.activity.ProductDetailActivity
import gdn.app.smarttrack.models.PartList
import gdn.app.smarttrack.util.Imageloader

import org.json.JSONArray

class SearchPartListAdapter(ctx: Context, list: ArrayList<PartList>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    internal var ctx: Context
    private var loader: Imageloader? = null
    private val VIEW_TYPE_ITEM: Int = 0
    private var mData: List<String>? = null
    /**
     * Stores the field name that performFiltering compares against, then starts filtering with the
     * query; only "partNumber" and "desc" can produce matches.
     */
    fun filterlist(query: String, type: String) {
        typeSearch = type
        getFilter().filter(query);
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val str = charSequence.toString()
                // An empty query keeps the whole original list. Otherwise a row is kept when the
                // chosen field contains the query, ignoring case: query "AB" with typeSearch
                // "partNumber" keeps a row whose part number is "xab-12". Any other typeSearch
                // value matches nothing and gives an empty list.
                val filtered =
                    if (str.isEmpty()) ProductList else {
                        val filteredList = ArrayList<PartList>()
                        for (row in ProductList) {
                            when (typeSearch) {
                                "partNumber" -> {
                                    if (row.partNumber.toLowerCase().contains(str.toLowerCase())) {
                                        // add if item is matched
                                        filteredList.add(row)
                                    }
                                }
                                "desc" -> {
                                    if (row.description.toLowerCase().contains(str.toLowerCase())) {
                                        // add if item is matched
                                        filteredList.add(row)
                                    }
                                }
                            }
                        }
                        filteredList
                    }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            /**
             * Android's Filter delivers results here on the main thread; swapping the filtered
             * list and calling notifyDataSetChanged makes getItemCount and onBindViewHolder use
             * the new rows.
             */
            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                ProductListFilter = filterResults.values as ArrayList<PartList>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Stays empty until filterlist sets it, so a non-empty query filtered before then matches no
     * rows.
     */
    private var typeSearch = ""
    /**
     * Unfiltered source list; filtering never changes it, so clearing the query restores every
     * row.
     */
    private val ProductList: ArrayList<PartList>
    /**
     * Rows currently displayed. It starts as the same list object as ProductList, so all parts
     * show before any search, and each filter result replaces it.
     */
    private var ProductListFilter: ArrayList<PartList>

    /**
     * Optional callbacks; when one is unset, the matching button click does nothing because it is
     * invoked with ?.
     */
    var onFollowProductionClickListener: OnFollowProductClickListener? = null
    var onNFCWriteClickListener: OnNFCWriteClickListener? = null

    init {
        this.ctx = ctx
        this.ProductList = list
        this.ProductListFilter = list
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolderItem(LayoutInflater.from(viewGroup.context).inflate(R.layout.productlist, null))
    }

    /**
     * Looks up the row's views once per holder; odd-numbered text views receive label strings and
     * even-numbered ones the matching part values.
     */
    private inner class ViewHolderItem(item: View) : RecyclerView.ViewHolder(item) {
        var txt1: TextView
        var txt2: TextView
        var txt3: TextView
        var txt4: TextView
        var txt5: TextView
        var txt6: TextView
        var txt7: TextView
        var txt8: TextView
        var txt9: TextView
        var txt10:TextView
        var re_item: RelativeLayout
        var img: ImageView
        var btnProduct: Button
        var btnNFCWrite: Button

        init {
            img = item.findViewById(R.id.img) as ImageView
            txt1 = item.findViewById(R.id.txt1) as TextView
            txt2 = item.findViewById(R.id.txt2) as TextView
            txt3 = item.findViewById(R.id.txt3) as TextView
            txt4 = item.findViewById(R.id.txt4) as TextView
            txt5 = item.findViewById(R.id.txt5) as TextView
            txt6 = item.findViewById(R.id.txt6) as TextView
            txt7 = item.findViewById(R.id.txt7) as TextView
            txt8 = item.findViewById(R.id.txt8) as TextView
            txt9 = item.findViewById(R.id.txt9) as TextView
            txt10 = item.findViewById(R.id.txt10) as TextView
            re_item = item.findViewById(R.id.re_item) as RelativeLayout
            btnProduct = item.findViewById(R.id.btnProduct) as Button
            btnNFCWrite = item.findViewById(R.id.btnNFCWrite) as Button
        }
    }

    private var listPartInfoView_Result: JSONArray? = null
    private var part_id: Int = 0
    private var PartNumber: String? = null
    private var Revision: String? = null
    private var StockNumber: String? = null
    private var Revision_StockNumber: String? = null
    private var DrawingID:Int = 0
    private var ImageProfile: String? = null
    private var Description: String? = null
    private var VersionName: String? = null
    private var VersionID: String? = null
    private var CompanyPartNumber: String? = null
    private var StatusName: String? = null
    private var url_image: String = ""
    private var t1: String? = null
    private var t2:String? = null
    private var t3:String? = null
    private var t4:String? = null
    private var t5:String? = null

    /**
     * Rebinds a recycled row from ProductListFilter at this position, with labels from string
     * resources, values from the part and the image handed to Imageloader. Click listeners are set
     * again on each bind, so they use the row's current position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        loader = Imageloader(ctx)

        t1 = ctx.getResources().getString(R.string.partnumber)
        t2 = ctx.getResources().getString(R.string.revision)
        t3 = ctx.getResources().getString(R.string.stocknumber)
        t4 = ctx.getResources().getString(R.string.stockrevision)
        t5 = ctx.getResources().getString(R.string.desc)

        val item = holder
        if (item is ViewHolderItem) {
            PartNumber = ProductListFilter[position].partNumber
            Revision = ProductListFilter[position].revision
            StockNumber = ProductListFilter[position].stockNumber
            Revision_StockNumber = ProductListFilter[position].revision_StockNumber
            ImageProfile = ProductListFilter[position].imageProfile
            Description = ProductListFilter[position].description


            item.txt1.text = t1
            item.txt3.text = t2
            item.txt5.text = t3
            item.txt7.text = t4
            item.txt9.text = t5

            item.txt2.text = PartNumber
            item.txt4.text = Revision
            item.txt6.text = StockNumber
            item.txt8.text = Revision_StockNumber
            item.txt10.text=Description

            loader!!.loadImage(ImageProfile, item.img)
            item.btnProduct.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Looks up the drawing ID when the button is clicked and passes it to the
                    // follow listener, if one is set.
                    DrawingID = ProductListFilter[position].drawingID

                    onFollowProductionClickListener?.onFollowProductClick(DrawingID)
                }
            })

            item.btnNFCWrite.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    DrawingID = ProductListFilter[position].drawingID
                    onNFCWriteClickListener?.onNFCWriteClick(DrawingID)
                }
            })

            item.re_item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {

                    // Opens the detail screen with this row's drawing ID and revision under the
                    // extra keys "DrawingID" and "Revision", which the receiving activity must
                    // read by the same names.
                    DrawingID = ProductListFilter[position].drawingID
                    val revision = ProductListFilter[position].revision
                    val intent = Intent(ctx, ProductDetailActivity::class.java)
                    intent.putExtra("DrawingID", DrawingID)
                    intent.putExtra("Revision", revision)
                    ctx.startActivity(intent)

                }
            })
        }
    }

    /**
     * Counts only the filtered rows, so the list shrinks to the search matches.
     */
    override fun getItemCount(): Int {
        return ProductListFilter.size
    }

    /**
     * Implemented by the host to react to the follow-product button; receives the clicked row's
     * drawing ID.
     */
    interface OnFollowProductClickListener {
        fun onFollowProductClick(drawingID: Int)
    }

    /**
     * Implemented by the host to react to the NFC write button, with the row's drawing ID.
     */
    interface OnNFCWriteClickListener {
        fun onNFCWriteClick(drawingID: Int)
    }
}
