/*
 * Gson-mapped record pairing a ButtonID string with its Title.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class SitePlanButtonList (
    @SerializedName("ButtonID")
    var buttonID: String,
    @SerializedName("Title")
    var title: String
)
