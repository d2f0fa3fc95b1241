package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * This class represents the model for a user list entry.
 * It contains the following properties:
 * @property name a string representing the name of the user.
 * @property imageProfile a string representing the profile image of the user.
 * @property tdRead the read details of the user.
 */
data class MbTDUserslist(
    @SerializedName("Name") val name: String,
    @SerializedName("ImageProfile") val imageProfile: String,
    @SerializedName("TDRead") val tdRead: TDRead
)
