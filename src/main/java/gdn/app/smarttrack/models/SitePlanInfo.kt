/*
 * Holds one site-plan record that combines its own identifiers and image with part and project
 * details, each filled by Gson from the SerializedName key beside it.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * The two dates stay raw Strings, and only create_date and update_date use snake_case keys, while
 * the other keys are PascalCase.
 */
data class SitePlanInfo (
    @SerializedName("ID") var id: String,
    @SerializedName("ProjID") var projID: String,
    @SerializedName("CompanyID") var companyID: String,

    @SerializedName("PartNumberID") var partNumberID: String,
    @SerializedName("Image") var image: String,
    @SerializedName("create_date") var create_date: String,
    @SerializedName("update_date") var update_date: String,

    @SerializedName("PartID") var partID: String,
    @SerializedName("PartNumber") var partNumber: String,
    @SerializedName("Revision") var revision: String,
    @SerializedName("Description") var description: String,

    @SerializedName("ProjName") var projName: String,
    @SerializedName("ProjDescription") var projDescription: String
)
