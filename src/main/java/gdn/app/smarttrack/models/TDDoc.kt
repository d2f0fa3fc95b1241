/*
 * Holds one TD document record that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. The secondary constructor and writeToParcel form a pair: they read
 * and write the same seventeen fields in the same order, with the two counts as Int and the rest
 * as nullable String. CREATOR rebuilds instances through the Parcel constructor.
 */
package gdn.app.smarttrack.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TDDoc(
    @SerializedName("TDDocID")
    val tdDocID: String?,
    @SerializedName("ImpactID")
    val ImpactID: String?,
    @SerializedName("UrgencyID")
    val UrgencyID: String?,
    @SerializedName("DTNumber")
    val dtNumber: String?,
    @SerializedName("create_date")
    val create_date: String?,
    @SerializedName("create_timestmp")
    val create_timestmp: String?,
    @SerializedName("update_date")
    val update_date: String?,
    @SerializedName("update_timestmp")
    val update_timestmp: String?,
    @SerializedName("Title")
    val title: String?,
    @SerializedName("FromCompanyID")
    val FromCompanyID: String?,
    @SerializedName("ToCompanyID")
    val ToCompanyID: String?,
    @SerializedName("TotalReceive")
    val totalReceive: Int,
    @SerializedName("ReadReceive")
    val readReceive: Int,
    @SerializedName("Comments")
    val Comments: String?,
    @SerializedName("ReasonforIssued")
    val ReasonforIssued: String?,
    @SerializedName("CreateBy")
    val CreateBy: String?,
    @SerializedName("Enabled")
    val Enabled: String?): Parcelable {
    /**
     * Reads values back in exactly the order writeToParcel wrote them; a Parcel stores no field
     * names, so reordering only one side shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tdDocID)
        parcel.writeString(ImpactID)
        parcel.writeString(UrgencyID)
        parcel.writeString(dtNumber)
        parcel.writeString(create_date)
        parcel.writeString(create_timestmp)
        parcel.writeString(update_date)
        parcel.writeString(update_timestmp)
        parcel.writeString(title)
        parcel.writeString(FromCompanyID)
        parcel.writeString(ToCompanyID)
        // The counts are written as Int between string fields, so the constructor must call
        // readInt at these same positions, the twelfth and thirteenth values.
        parcel.writeInt(totalReceive)
        parcel.writeInt(readReceive)
        parcel.writeString(Comments)
        parcel.writeString(ReasonforIssued)
        parcel.writeString(CreateBy)
        parcel.writeString(Enabled)
    }

    /**
     * Zero means the parceled contents carry no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TDDoc> {
        override fun createFromParcel(parcel: Parcel): TDDoc {
            return TDDoc(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for Parcelable array unmarshalling.
         */
        override fun newArray(size: Int): Array<TDDoc?> {
            return arrayOfNulls(size)
        }
    }

}
