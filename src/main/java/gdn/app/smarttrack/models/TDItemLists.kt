/*
 * Describes one item row that Gson reads from JSON, binding each property to the key named in its
 * annotation, so renaming a Kotlin property leaves parsing unchanged while editing an annotation
 * string changes the expected key. A row carries its own ID and its document's ID, plus creation
 * and update stamps, a part number, a description and a revision, all as strings. The per-format
 * file fields are nullable, so a row may omit any of them.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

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
    val imageProfile : String,
        @SerializedName("PartNumber")
    val partNumber : String,
        @SerializedName("Description")
    val description : String,
        @SerializedName("Revision")
    val revision : String,
        @SerializedName("Pdf")
    val pdf : String? = null,
        @SerializedName("Dxf")
    val dxf : String? = null,
        @SerializedName("Step")
    val step : String? = null,
        @SerializedName("Sldprt")
    val sldprt : String? = null,
        @SerializedName("Sldasm")
    val sldasm : String? = null,
        @SerializedName("Slddrw")
    val slddrw : String? = null,
        @SerializedName("Xls")
    val xls : String? = null,
        @SerializedName("Stl")
    val stl : String? = null,
        @SerializedName("Zip")
    val zip : String? = null
)
