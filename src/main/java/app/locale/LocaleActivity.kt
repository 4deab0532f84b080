package app.locale

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.zeugmasolutions.localehelper.LocaleHelper
import java.util.Locale

/**
 * LocaleActivity is a base activity that supports locale handling.
 * It extends AppCompatActivity and provides additional locale-related functionality.
 */
abstract class LocaleActivity : AppCompatActivity() {

    /**
     * Insertion-ordered, so iteration follows the order in which entries were put.
     */
    var extras = LinkedHashMap<Any, Any>()

    // LocaleDelegate handles locale-related operations
    private val localeDelegate: LocaleCallbacks = LocaleDelegate()

    /**
     * Attach the base context and apply the locale before the activity is initialized.
     */
    override fun attachBaseContext(newBase: Context) {
        // The locale is applied before super attaches the context, so the activity's resources use
        // it from the start.
        super.attachBaseContext(localeDelegate.attachContext(newBase))
    }

    /**
     * Creates a new configuration context based on the provided override configuration.
     * Ensures that the locale is properly applied.
     */
    override fun createConfigurationContext(overrideConfiguration: Configuration): Context {
        // Contexts built from an override configuration get the same locale handling as the base
        // context.
        return LocaleHelper.onAttach(super.createConfigurationContext(overrideConfiguration))
    }

    /**
     * Returns the application context, ensuring it is wrapped with the correct locale.
     */
    override fun getApplicationContext(): Context {
        return localeDelegate.wrapApplicationContext(super.getApplicationContext())
    }

    /**
     * Returns the AppCompatDelegate, which manages support library features.
     * Ensures it is wrapped to support locale changes.
     */
    override fun getDelegate(): AppCompatDelegate {
        // The delegate caches the first wrapper it builds, so later calls return that instance and
        // the delegate passed in is not wrapped again.
        return localeDelegate.wrapAppCompatDelegate(super.getDelegate())
    }

    /**
     * Called when the activity is created.
     * Ensures layout direction is applied correctly for RTL languages.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Direction is set before super.onCreate, so it is in place before subclasses set their
        // content view.
        localeDelegate.applyLayoutDirection(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Called when the activity is paused.
     * Saves the current locale to detect changes.
     */
    override fun onPause() {
        super.onPause()
        // This snapshot of the default locale is what onResume compares against.
        localeDelegate.saveCurrentLocale()
    }

    /**
     * Called when the activity resumes.
     * Checks if the locale has changed since the last time it was saved.
     */
    override fun onResume() {
        super.onResume()
        // Recreates the activity if the default locale changed while it was paused.
        localeDelegate.checkLocaleChanged(this)
    }

    /**
     * Changes the locale of the activity and updates all related UI elements.
     */
    fun setLocale(locale: Locale) {
        localeDelegate.changeLocale(this, locale)
    }
}
