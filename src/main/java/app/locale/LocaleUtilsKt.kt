package app.locale

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

// Retrieves the current locale from the context's configuration.
fun Context.getContextLocale(): Locale = resources.configuration.configurationLocale

// Retrieves the locale from a given configuration. Handles API level differences properly:
val Configuration.configurationLocale: Locale
    get() = when {
        // From API 24 the configuration holds a locale list, and index 0 is the preferred locale.
        // Older versions have only the single locale field.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> locales[0]  // Uses the first locale from the list
        else -> locale  // Uses the default locale for older versions
    }

// Sets a new locale in the configuration.
fun Configuration.setConfigurationLocale(locale: Locale) {
    // Configuration.setLocale also sets the layout direction to match the locale.
    this.setLocale(locale)
}
