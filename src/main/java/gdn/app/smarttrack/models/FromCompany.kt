/*
 * Pairs a Company with its MbTDUserslist entries; Gson fills both from the matching JSON keys.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class FromCompany(
                        @SerializedName("Company") var company : Company
                        , @SerializedName("MbTDUserslist") var mbTDUserslist: ArrayList<MbTDUserslist>
                       )
