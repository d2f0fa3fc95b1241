/*
 * Binds a UserID and an Attention value to JSON keys; callers may omit attention.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

data class UserListRequest(
    @SerializedName("UserID")
    var userID: String,
    @SerializedName("Attention")
    var attention: String = ""
)
