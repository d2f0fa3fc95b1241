package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * One item belonging to the TDDoc given by TDDocID. Gson sets fields by key without calling this
 * constructor, so a missing key leaves even a non-null String holding null; each file field is
 * null when its key is absent.
 */
data class TDItemLists (
        @SerializedName("TDItemID")
    val TDItemID : String,
        @SerializedName("TDDocID")
    val TDDocID : String,
        @SerializedName("create_date")
    val create_date : String,
        @SerializedName("create_timestmp")
    val create_timestmp : String,
        @SerializedName("update_date")
    val update_date : String,
        @SerializedName("update_timestmp")
    val update_timestmp : String,
        @SerializedName("ImageProfile")
    val ImageProfile : String,
        @SerializedName("PartNumber")
    val PartNumber : String,
        @SerializedName("Description")
    val Description : String,
        @SerializedName("Revision")
    val Revision : String,
        @SerializedName("Pdf")
    val Pdf : String? = null,
        @SerializedName("Dxf")
    val Dxf : String? = null,
        @SerializedName("Step")
    val Step : String? = null,
        @SerializedName("Sldprt")
    val Sldprt : String? = null,
        @SerializedName("Sldasm")
    val Sldasm : String? = null,
        @SerializedName("Slddrw")
    val Slddrw : String? = null,
        @SerializedName("Xls")
    val Xls : String? = null,
        @SerializedName("Stl")
    val Stl : String? = null,
        @SerializedName("Zip")
    val Zip : String? = null
)
