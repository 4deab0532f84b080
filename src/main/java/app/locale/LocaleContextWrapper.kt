package app.locale

import android.content.Context
import com.zeugmasolutions.localehelper.LocaleHelper

/**
 * LocaleContextWrapper provides a helper for handling locale updates
 * when wrapping an application's base context.
 */
class LocaleContextWrapper {

    /**
     * Wraps the base context with the locale.
     */
    fun wrapBaseContext(base: Context): Context = LocaleHelper.onAttach(base)

    /**
     * Wraps the given context with the locale.
     */
    fun wrapContext(context: Context): Context = LocaleHelper.onAttach(context)

    /**
     * Re-applies the locale to the context.
     */
    fun updateLocale(context: Context) {
        // The returned context is discarded, so this relies only on what onAttach changes on the
        // given context itself.
        LocaleHelper.onAttach(context) // Reapplies the locale settings
    }
}
