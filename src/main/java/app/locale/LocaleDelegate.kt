package app.locale

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.LocaleHelperAppCompatDelegate
import com.zeugmasolutions.localehelper.LocaleHelper
import java.util.Locale

/**
 * LocaleDelegate is a helper class that implements `LocaleCallbacks`
 * to manage locale changes in activities and applications.
 */
class LocaleDelegate : LocaleCallbacks {

    // Caches the locale last applied to the activity
    private var defaultLocale: Locale = Locale.getDefault()

    // Holds an instance of AppCompatDelegate, which manages locale changes in activities
    private var compatDelegate: AppCompatDelegate? = null

    /**
     * Applies the appropriate locale before attaching the base context to an activity.
     */
    override fun attachContext(newBase: Context): Context = LocaleHelper.onAttach(newBase)

    /**
     * Returns the application context unchanged.
     */
    override fun wrapApplicationContext(applicationContext: Context): Context = applicationContext

    /**
     * Changes the locale and restarts the activity to reflect changes.
     */
    override fun changeLocale(activity: Activity, newLocale: Locale) {
        LocaleHelper.setLocale(activity, newLocale)
        // Records newLocale as the last applied locale before the activity is rebuilt.
        defaultLocale = newLocale
        activity.recreate()  // Recreate the activity to refresh the UI with the new locale
    }

    /**
     * Checks if the locale has changed compared to the cached locale and restarts the activity if necessary.
     */
    override fun checkLocaleChanged(activity: Activity) {
        // Here cached locale is compared with newly retrieved current locale
        if (defaultLocale == Locale.getDefault()) return
        // Equal locales mean nothing changed since the last snapshot. Otherwise the activity is
        // rebuilt so its resources follow the new default.
        activity.recreate() // Recreate the activity to apply the new locale
    }

    override fun saveCurrentLocale() {
        // Called from onPause. The value is compared in checkLocaleChanged on the next resume.
        defaultLocale = Locale.getDefault()
    }

    /**
     * Reads Locale.getDefault(), not the activity configuration, so the direction follows the
     * process default locale.
     */
    override fun applyLayoutDirection(activity: Activity) {
        // Sets the window's layout direction from the current default locale
        activity.window.decorView.layoutDirection =
            if (LocaleHelper.isRTL(Locale.getDefault())) {
                View.LAYOUT_DIRECTION_RTL
            } else {
                View.LAYOUT_DIRECTION_LTR
            }
    }

    /**
     * Wraps the given AppCompatDelegate to ensure locale handling is properly applied.
     * Uses a cached delegate instance if available.
     */
    override fun wrapAppCompatDelegate(delegate: AppCompatDelegate): AppCompatDelegate =
        compatDelegate ?: LocaleHelperAppCompatDelegate(delegate).also { compatDelegate = it }
}
