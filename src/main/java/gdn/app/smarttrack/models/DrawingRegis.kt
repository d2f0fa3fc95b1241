/*
 * Gson-mapped drawing register ID with its start and end part numbers, all held as strings.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class DrawingRegis(@SerializedName("DrawingRegisID") var drawingRegisID:String
                        ,@SerializedName("PartNumberStart") var partNumberStart:String
                        ,@SerializedName("PartNumberEnd") var partNumberEnd:String)
