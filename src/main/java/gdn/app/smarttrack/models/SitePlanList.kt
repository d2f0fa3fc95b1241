package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * SerializedName fixes each JSON key, so renaming a property such as image leaves parsing
 * unchanged.
 */
data class SitePlanList (
        @SerializedName("SitePlanProjID") var sitePlanProjID:String,
        @SerializedName("SitePlanTitle") var sitePlanTitle:String,
        @SerializedName("DrawingID") var drawingID:String,
        @SerializedName("Image") var image:String,
        @SerializedName("CompanyID") var companyID:String
)
