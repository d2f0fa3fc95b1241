/*
 * Key names for the chosen language and a change flag, plus two-letter language codes.
 */
package gdn.app.smarttrack.util

class Constants {
    companion object {
        const val LANGUAGE = "language"
        const val LANGUAGE_CHANGE = "languageChange"
        const val EN = "en"
        const val TH = "th"
        const val ES = "es"
        const val VI = "vi"
        const val ZH = "zh"
    }
}
