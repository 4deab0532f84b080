/*
 * Declares the locale hooks an activity forwards; the context and delegate hooks each take an
 * object and return one of the same type, so callers can substitute the result.
 */
package app.locale

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import java.util.Locale

/**
 * The locale work an activity hands to its delegate: see LocaleDelegate.
 */
interface LocaleCallbacks {
    fun attachContext(newBase: Context): Context
    fun wrapApplicationContext(applicationContext: Context): Context
    fun changeLocale(activity: Activity, newLocale: Locale)
    fun checkLocaleChanged(activity: Activity)
    fun saveCurrentLocale()
    fun applyLayoutDirection(activity: Activity)
    fun wrapAppCompatDelegate(delegate: AppCompatDelegate): AppCompatDelegate
}
