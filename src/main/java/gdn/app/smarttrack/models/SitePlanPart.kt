/*
 * Gson fills one site plan part from JSON, binding each property to the exact key in its
 * SerializedName annotation, whatever the Kotlin name.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class SitePlanPart(
    @SerializedName("SitePlanID")
    var sitePlanID: String,
    @SerializedName("CategoryID")
    var categoryID: String,
    @SerializedName("PartID")
    var partID: String,
    @SerializedName("PartName")
    var partName: String,
    @SerializedName("Descritpion")
    var descritpion: String,
    @SerializedName("Image")
    var image: String
)
