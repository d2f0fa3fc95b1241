/*
 * Pairs one Company with its list of MbTDUserslist entries, both read by Gson.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class ToCompany(
    @SerializedName("Company")
    var company : Company,
    @SerializedName("MbTDUserslist")
    var mbTDUserslist : ArrayList<MbTDUserslist>
)
