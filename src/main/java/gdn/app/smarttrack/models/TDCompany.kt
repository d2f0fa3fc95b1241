/*
 * Pairs sending and receiving company objects, read by Gson from FromCompany and ToCompany keys.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class TDCompany(
    @SerializedName("FromCompany")
    var fromCompany: FromCompany,
    @SerializedName("ToCompany")
    var toCompany: ToCompany
)
