/*
 * Holds one site-plan category record parsed from JSON by Gson.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * A missing JSON key can still leave one of these non-null Strings null.
 */
data class SitePlanCate(
        @SerializedName("SitePlanID") var sitePlanID:String,
        @SerializedName("CategoryID") var categoryID:String,
        @SerializedName("CategoryName") var categoryName:String,
        @SerializedName("Image") var image:String
)
