/*
 * Shows a JSON array of reserved drawing-register entries as a list, one row per array element.
 * The RecyclerView calls onBindViewHolder for each visible row, which reads the element's
 * description, part number, creator name and profile image URL into shared fields and then copies
 * those fields into the row's views. Because the fields belong to the adapter and not to the row,
 * every bind overwrites the previous row's values before they are displayed.
 */
package gdn.app.smarttrack.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import gdn.app.smarttrack.R
import gdn.app.smarttrack.util.Imageloader

import org.json.JSONArray
import org.json.JSONObject

class DrawingReserveAdapter(val ctx: Context, var jsondata: JSONArray) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var loader: Imageloader
    /**
     * These fields hold the values of the row bound most recently; when a key is missing, the
     * toast is shown and the row displays whatever the previously bound element left here.
     */
    private var drawingRegisDescription: String = ""
    private var partNumber: String = ""
    private var name: String = ""
    private var lastName: String = ""
    private var imageProfiles: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(ctx).inflate(R.layout.item_drawing_register_reserved, parent, false)
        return ViewHolder1(view)
    }

    override fun getItemCount(): Int {
        // The row count follows the array's current length, so replacing jsondata needs a notify
        // call to refresh the list.
        return jsondata.length()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder1 = holder as ViewHolder1
        // A new Imageloader is created on every bind and kept in the lateinit field, so loader is
        // only usable after the first row has been bound.
        loader = Imageloader(ctx)
        try {
            // Any read failure, such as a missing key or a non-object element, is caught by the
            // broad Exception handler below rather than crashing the list.
            val json_data: JSONObject = jsondata.getJSONObject(position)
            drawingRegisDescription = json_data.getString("DrawingRegisDescription")
            partNumber = json_data.getString("PartNumber")
            name = json_data.getString("Name")
            lastName = json_data.getString("LastName")
            imageProfiles = json_data.getString("ImageProfiles")

        } catch (ex: java.lang.Exception) {
            Toast.makeText(
                ctx,
                "Cannot get data Please Try Again",
                Toast.LENGTH_SHORT
            ).show()
        }
        holder1.txtPart.text = partNumber
        holder1.txtDesc.text = drawingRegisDescription
        // First and last name are joined with one space, so "Ann" and "Lee" display as "Ann Lee".
        holder1.txtCreate.text = "$name $lastName"
        loader.loadImage(imageProfiles, holder1.imgProfile)
    }

    class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtPart: TextView = itemView.findViewById(R.id.txtPart)
        val txtDesc: TextView = itemView.findViewById(R.id.txtDesc)
        val txtCreate: TextView = itemView.findViewById(R.id.txtCreate)
        val imgProfile: ImageView = itemView.findViewById(R.id.imgProfile)

    }

}
