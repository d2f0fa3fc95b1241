/*
 * Holds one company record read from JSON with Gson, with each key bound to a property by its
 * SerializedName annotation, so the annotation strings, not the Kotlin names, must match the
 * payload.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * Every value, including Enabled and the dates, stays a raw String with no parsing, and as a data
 * class its equality and copy cover all 21 properties.
 */
data class Company(
        @SerializedName("CompanyID")
        val CompanyID: String,
        @SerializedName("CompanyName")
        val companyName: String,
        @SerializedName("create_date")
        val create_date: String,
        @SerializedName("update_date")
        val update_date: String,
        @SerializedName("Enabled")
        val Enabled: String,
        @SerializedName("ImageProfile")
        val imageProfile: String,
        @SerializedName("Address")
        val Address: String,
        @SerializedName("PhoneFirst")
        val PhoneFirst: String,
        @SerializedName("PhoneSecond")
        val PhoneSecond: String,
        @SerializedName("Fax")
        val Fax: String,
        @SerializedName("Email")
        val Email: String,
        @SerializedName("Website")
        val Website: String,
        @SerializedName("About")
        val About: String,
        @SerializedName("CodeForQrcode")
        val CodeForQrcode: String,
        @SerializedName("A4_3x10")
        val A4_3x10: String,
        @SerializedName("A4_3x7")
        val A4_3x7: String,
        @SerializedName("A4_2x7")
        val A4_2x7: String,
        @SerializedName("A4_2x2")
        val A4_2x2: String,
        @SerializedName("Letter_3x10")
        val Letter_3x10: String,
        @SerializedName("CountryID")
        val CountryID: String,
        @SerializedName("Customer")
        val Customer: String
)
