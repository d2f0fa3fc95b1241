/*
 * Holds a Gson-parsed JSON object whose "TDDoc" key nests a DocInfo beside a string priority and
 * image profile.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class TDDocInfo (
    @SerializedName("TDDoc")
    var data:DocInfo,
    @SerializedName("Priority")
    val priority:String,
    @SerializedName("ImageProfile")
    val ImageProfile:String
)
