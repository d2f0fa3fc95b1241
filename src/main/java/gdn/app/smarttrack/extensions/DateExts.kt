package gdn.app.smarttrack.extensions

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Shows a server date such as "2020-01-15" or "2020-01-15T10:20:30" as "15/01/2020". Text that
 * does not start with a yyyy-MM-dd date is returned unchanged, and null gives "".
 */
fun String?.formatDate(): String {
    if (this == null) return ""
    return try {
        val parser = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        parser.isLenient = false
        val date = parser.parse(this.take(10))
        SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date!!)
    } catch (e: ParseException) {
        this
    }
}

/**
 * Same as String?.formatDate(), called with the date as argument. The JVM name differs because
 * both would otherwise compile to formatDate(String).
 */
@JvmName("formatDateOf")
fun formatDate(date: String?): String = date.formatDate()
