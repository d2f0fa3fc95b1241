package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * The drawingRegis property is named after its nested type.
 */
data class DrawingRegister(@SerializedName("DrawingRegis") var drawingRegis: DrawingRegis
                           , @SerializedName("CategoryName") var categoryName: String
                           , @SerializedName("ProjectName") var projectName: String)
