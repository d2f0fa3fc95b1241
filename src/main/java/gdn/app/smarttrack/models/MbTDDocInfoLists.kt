/*
 * Carries one TDDoc entry with an integer priority and a profile image string, filled by Gson from
 * the TDDoc, Priority and ImageProfile keys and passed between Android components as a Parcelable,
 * where CREATOR rebuilds it through the Parcel constructor.
 */
package gdn.app.smarttrack.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class MbTDDocInfoLists(
    @SerializedName("TDDoc") val tdDoc: TDDoc?,
    @SerializedName("Priority") val priority: Int,
    @SerializedName("ImageProfile") val imageProfile: String?
):Parcelable {
    /**
     * Reads tdDoc, priority and imageProfile in the same order writeToParcel writes them;
     * reordering either side garbles restored objects.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(TDDoc::class.java.classLoader),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null tdDoc is written as a null marker, so readParcelable restores it as null.
        parcel.writeParcelable(tdDoc, flags)
        parcel.writeInt(priority)
        parcel.writeString(imageProfile)
    }

    /**
     * Zero declares that no file descriptors are carried in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MbTDDocInfoLists> {
        override fun createFromParcel(parcel: Parcel): MbTDDocInfoLists {
            return MbTDDocInfoLists(parcel)
        }

        /**
         * Returns an all-null array of the requested size for the Parcel framework to fill.
         */
        override fun newArray(size: Int): Array<MbTDDocInfoLists?> {
            return arrayOfNulls(size)
        }
    }
}
