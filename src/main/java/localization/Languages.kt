/*
 * Each function returns the Locale for one numbered item of the language list. Each locale has
 * only a language code, with no country or variant, and the object keeps no state between calls.
 */
package localization

import java.util.Locale

/** The locale of each entry of R.array.language that the language dialog doesn't name itself. */
object Languages {
    fun localeOfItem0(): Locale = Locale.ENGLISH
    fun localeOfItem1(): Locale = Locale("af")
    fun localeOfItem5(): Locale = Locale("da")
    fun localeOfItem6(): Locale = Locale("nl")
    fun localeOfItem7(): Locale = Locale.FRENCH
    fun localeOfItem8(): Locale = Locale.GERMAN
    fun localeOfItem9(): Locale = Locale("el")
    fun localeOfItem10(): Locale = Locale("hi")
    /**
     * The code in is the legacy ISO 639 form for Indonesian, and java.util.Locale uses that form
     * as its language code.
     */
    fun localeOfItem11(): Locale = Locale("in")
    fun localeOfItem12(): Locale = Locale.ITALIAN
    fun localeOfItem13(): Locale = Locale.JAPANESE
    fun localeOfItem14(): Locale = Locale.KOREAN
    fun localeOfItem15(): Locale = Locale("ms")
    fun localeOfItem17(): Locale = Locale("fa")
    fun localeOfItem18(): Locale = Locale("pl")
    fun localeOfItem19(): Locale = Locale("pt")
    fun localeOfItem20(): Locale = Locale("ru")
    fun localeOfItem21(): Locale = Locale("es")
    fun localeOfItem22(): Locale = Locale("th")
    fun localeOfItem23(): Locale = Locale("tr")
}
