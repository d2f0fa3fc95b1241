/*
 * Holds one company record that Gson fills from JSON, including contact details, A4- and
 * Letter-named strings, and country and customer fields.
 */
package gdn.app.smarttrack.models

import com.google.gson.annotations.SerializedName

/**
 * Four properties take their JSON key from SerializedName. The rest must match their keys exactly,
 * case included, because Gson otherwise uses the field name.
 */
data class CompanyList(
    @SerializedName("CompanyID") var companyID: Int,
    @SerializedName("CompanyName") var companyName: String,
    var create_date: String,
    var update_date: String,
    var Enabled: Boolean,
    @SerializedName("ImageProfile") var imageProfile: String,
    var Address: String,
    var PhoneFirst: String,
    var PhoneSecond: String,
    var Fax: String,
    var Email: String,
    var Website: String,
    var About: String,
    var CodeForQrcode: String,
    var A4_3x10: String,
    var A4_3x7: String,
    var A4_2x7: String,
    var A4_2x2: String,
    var Letter_3x10: String,
    var CountryID: String,
    var Customer: String
)
