/*
 * Shows a list of parts in a RecyclerView, one row per TDItemLists entry, with a numbered title,
 * revision, creation date, picture and nine file buttons. onCreateViewHolder inflates item_part
 * and caches its child views in ViewHolderItem, then onBindViewHolder fills those views from the
 * entry at the given position. Each file button turns grey with no click handler when its field is
 * null; otherwise a tap starts a DownloadTask for that field, unless companyID is 57.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import gdn.app.smarttrack.R
import gdn.app.smarttrack.extensions.load
import gdn.app.smarttrack.models.TDItemLists
import gdn.app.smarttrack.util.DownloadTask

/**
 * context is used to inflate rows, read string resources and construct DownloadTask; companyID
 * only gates the download taps.
 */
class PartListAdapter (val context: Context,
                       private val listTDItem: ArrayList<TDItemLists>,
                       val companyID:Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val url_image=""
    /**
     * Holds the OnItemClickListener callback; because it is lateinit, reading it before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: OnItemClickListener

    /**
     * There is only one view type, so viewType is ignored; attachToRoot is false because the
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val v = LayoutInflater.from(context).inflate(R.layout.item_part, parent, false)
        return ViewHolderItem(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder only ever returns ViewHolderItem.
        val vh = holder as ViewHolderItem

        //set text
        vh.txtPart.text = "${position + 1}. ${listTDItem[position].partNumber} ${listTDItem[position].description} "
        // The part line above numbers rows from 1, so position 0 shows as "1. " followed by the
        // part number and description; revision and date each get a localized label from string
        // resources.
        vh.txtRev.text = " ${context.getString(R.string.rev)} ${listTDItem[position].revision}"
        vh.txtDate.text = "${context.getString(R.string.date_create)} ${listTDItem[position].create_date}"

        //event
        // file buttons are grey and do nothing when the file is missing; downloads are disabled
        // for company 57
        if (listTDItem[position].pdf==null){
            // Both branches set the image and the listener because a recycled holder keeps the
            // previous row's state; without setOnClickListener(null) a grey button would still
            // download the earlier row's file.
            vh.pdf.setImageResource(R.drawable.pdfgray)
            vh.pdf.setOnClickListener(null)
        }else{
            vh.pdf.setImageResource(R.drawable.pdf)
            // The lambda reads listTDItem[position] when tapped, using the position captured at
            // bind time. The DownloadTask instance is not kept, so its work has to start when it
            // is constructed.
            vh.pdf.setOnClickListener {
                if(companyID!=57){
                    DownloadTask(context,listTDItem[position].pdf) }
            }
        }

        // Same grey-or-active pattern as pdf, applied to the dxf field.
        if (listTDItem[position].dxf==null){
            vh.dxf.setImageResource(R.drawable.dxfgray)
            vh.dxf.setOnClickListener(null)
        }else{
            vh.dxf.setImageResource(R.drawable.dxf)
            vh.dxf.setOnClickListener {
                if(companyID!=57){
                    DownloadTask(context,listTDItem[position].dxf) }
            }
        }


        if (listTDItem[position].step==null){
            vh.step.setImageResource(R.drawable.stepgray)
            vh.step.setOnClickListener(null)
        }else{
            vh.step.setImageResource(R.drawable.step)
            vh.step.setOnClickListener {
                if(companyID!=57){
                    DownloadTask(context,listTDItem[position].step) }
            }
        }


        // sldprt, sldasm and slddrw follow the same pattern, each with its own pair of drawables.
        if (listTDItem[position].sldprt==null){
            vh.sldprt.setImageResource(R.drawable.sldprtgray)
            vh.sldprt.setOnClickListener(null)
        }else{
            vh.sldprt.setImageResource(R.drawable.sldprt)
            vh.sldprt.setOnClickListener {
                if(companyID!=57){
                    DownloadTask(context,listTDItem[position].sldprt) }
            }
        }

        if (listTDItem[position].sldasm==null){
            vh.sldasm.setImageResource(R.drawable.sldasmgray)
            vh.sldasm.setOnClickListener(null)
        }else{
            vh.sldasm.setImageResource(R.drawable.sldasm)
            vh.sldasm.setOnClickListener {
                if(companyID!=57){
                    DownloadTask(context,listTDItem[position].sldasm) }
            }
        }

        if (listTDItem[position].slddrw==null){
            vh.slddrw.setImageResource(R.drawable.slddrwgray)
            vh.slddrw.setOnClickListener(null)
        }else{
            vh.slddrw.setImageResource(R.drawable.slddrw)
            vh.slddrw.setOnClickListener {
                if(companyID!=57){
                    DownloadTask(context,listTDItem[position].slddrw) }
            }
        }

        if (listTDItem[position].xls==null){
            vh.xls.setImageResource(R.drawable.xlsgray)
            vh.xls.setOnClickListener(null)
        }else{
            vh.xls.setImageResource(R.drawable.xls)
            vh.xls.setOnClickListener {
                if(companyID!=57){
                    DownloadTask(context,listTDItem[position].xls) }
            }
        }

        if (listTDItem[position].stl==null){
            // The stl and zip inactive images use the drawables spelled grey (stlgrey, zipgrey),
            // unlike the gray names above.
            vh.stl.setImageResource(R.drawable.stlgrey)
            vh.stl.setOnClickListener(null)
        }else{
            vh.stl.setImageResource(R.drawable.stl)
            vh.stl.setOnClickListener {
                if(companyID!=57){
                    DownloadTask(context,listTDItem[position].stl) }
            }
        }

        if (listTDItem[position].zip==null){
            vh.zip.setImageResource(R.drawable.zipgrey)
            vh.zip.setOnClickListener(null)
        }else{
            vh.zip.setImageResource(R.drawable.zip)
            vh.zip.setOnClickListener {
                if(companyID!=57){
                    DownloadTask(context,listTDItem[position].zip) }
            }
        }


        //Glide
        val imageUri = listTDItem[position].imageProfile
        // Runs on every bind, so a recycled row requests its own picture from imageProfile rather
        // than keeping the previous one.
        vh.imgPart.load(imageUri)

    }
    override fun getItemCount(): Int {
        // The row count follows the list size, so an empty list shows no rows.
        return listTDItem.size
    }

    /**
     * Looks up each child view once per holder, so binding only assigns values. Every id must
     * exist in item_part, or the non-null property assignment fails with a NullPointerException
     * when the holder is created.
     */
    private inner class ViewHolderItem internal constructor(item: View) : RecyclerView.ViewHolder(item) {

        val itemPart: ConstraintLayout = item.findViewById(R.id.itemPart)
        val txtPart: TextView = item.findViewById(R.id.textPart)
        val txtRev: TextView = item.findViewById(R.id.txtRev)
        val imgPart: ImageView = item.findViewById(R.id.imgPart)

        val txtDate: TextView = item.findViewById(R.id.txtDate)

        val pdf :ImageButton = item.findViewById(R.id.pdf)
        val xls :ImageButton = item.findViewById(R.id.xls)
        val dxf :ImageButton = item.findViewById(R.id.dxf)
        val step :ImageButton = item.findViewById(R.id.step)
        val sldprt :ImageButton = item.findViewById(R.id.sldprt)
        val sldasm :ImageButton = item.findViewById(R.id.sldasm)
        val slddrw :ImageButton = item.findViewById(R.id.slddrw)
        val stl :ImageButton = item.findViewById(R.id.stl)
        val zip :ImageButton = item.findViewById(R.id.zip)



    }

    /**
     * A single no-argument callback type whose instance is stored in onItemClickListener.
     */
    interface OnItemClickListener {
        fun onItemClick()
    }



}
