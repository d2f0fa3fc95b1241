/*
 * Wraps the JSON "TDItemLists" array as a mutable list of item rows.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class TDItem(
    @SerializedName("TDItemLists")
    var data: ArrayList<TDItemLists>
)
