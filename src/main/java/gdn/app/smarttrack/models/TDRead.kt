/*
 * Carries one read-status record that Gson fills from JSON, pairing a document ID and a user ID
 * with an IsRead flag, an Attention value and created and updated date fields, each bound to its
 * JSON key by @SerializedName.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class TDRead(
    @SerializedName("TDReadID")
    val TDReadID : String,
    @SerializedName("TDDocID")
    val TDDocID : String,
    @SerializedName("TDRead")
    val tdRead : String,
    @SerializedName("UserID")
    val UserID : String,
    @SerializedName("IsRead")
    val isRead : Boolean,
    @SerializedName("create_date")
    val create_date : String,
    @SerializedName("create_timestamp")
    val create_timestamp : String,
    @SerializedName("update_date")
    val update_date : String,
    @SerializedName("update_timestamp")
    val update_timestamp : String,
    @SerializedName("Attention")
    val attention : String
)
