package app.locale

import android.app.Application
import android.content.Context
import android.content.res.Configuration

/**
 * LocaleApplication is a base application class that supports locale handling.
 * It uses LocaleContextWrapper to wrap the application context with the correct locale configuration.
 */
abstract class LocaleApplication : Application() {

    // Helper class for handling locale context wrapping
    private val helper = LocaleContextWrapper()

    /**
     * Wraps the base context with the appropriate locale before attaching it to the application.
     */
    override fun attachBaseContext(base: Context) {
        // Wrapping happens before super so the application is attached to the locale-adjusted
        // context rather than the raw one.
        super.attachBaseContext(helper.wrapBaseContext(base))
    }

    /**
     * Returns the application context, ensuring it is wrapped with the correct locale.
     */
    override fun getApplicationContext(): Context = helper.wrapContext(super.getApplicationContext())

    /**
     * Updates the locale when the configuration changes (e.g., when the system locale changes).
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs after super so the locale is re-applied on top of the configuration the system just
        // delivered.
        helper.updateLocale(this)  // Re-apply locale settings
    }
}
