/*
 * Binds three user fields to JSON keys; isChecked has no key annotation and defaults to false.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class UserList(
    var isChecked: Boolean = false,
    @SerializedName("UserID")
    var userID: String,
    @SerializedName("Name")
    var name: String,
    @SerializedName("ImageProfile")
    var imageProfile: String,
)
