/*
 * Holds one document record that Gson reads from or writes to JSON. Each @SerializedName fixes the
 * JSON key, so renaming a Kotlin property does not change the wire format.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * Every value is typed as String, including the counts TotalReceive and ReadReceive and the date
 * and timestamp fields, so callers must parse numbers and dates themselves. Keys keep the server's
 * spelling, such as create_timestmp.
 */
data class DocInfo(@SerializedName("TDDocID") val TDDocID:String,
                   @SerializedName("ImpactID") val ImpactID :String,
                   @SerializedName("UrgencyID") val UrgencyID: String,
                   @SerializedName("DTNumber") val dTNumber: String,
                   @SerializedName("create_date") val create_date: String,
                   @SerializedName("create_timestmp") val create_timestmp: String,
                   @SerializedName("update_date") val  update_date: String,
                   @SerializedName("update_timestmp") val update_timestmp: String,
                   @SerializedName("Title") val title:String,
                   @SerializedName("FromCompanyID") val FromCompanyID: String,
                   @SerializedName("ToCompanyID") val ToCompanyID: String,
                   @SerializedName("TotalReceive") val totalReceive: String,
                   @SerializedName("ReadReceive") val readReceive: String,
                   @SerializedName("Comments") val comments: String,
                   @SerializedName("ReasonforIssued") val reasonforIssued: String,
                   @SerializedName("CreateBy") val CreateBy: String,
                   @SerializedName("Enabled") val Enabled: String
                   )
