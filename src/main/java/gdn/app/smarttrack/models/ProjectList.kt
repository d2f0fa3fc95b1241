/*
 * Gson-mapped pair of ProjID and ProjName, both held as strings.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class ProjectList (
    @SerializedName("ProjID") var projID: String,
    @SerializedName("ProjName") var projName: String)
