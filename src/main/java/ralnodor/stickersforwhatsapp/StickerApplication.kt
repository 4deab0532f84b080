package ralnodor.stickersforwhatsapp

import app.di2.AppModule
import app.locale.LocaleApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import ralnodor.stickersforwhatsapp.utils.AnalyticsLogTree
import ralnodor.stickersforwhatsapp.utils.ConsentLifecycle
import ralnodor.stickersforwhatsapp.utils.ConsentState
import timber.log.Timber

/**
 * Starts the app's parts: Koin with AppModule, then the log tree (it resolves through Koin), then
 * consent and ads: the UMP state, the screens' consent callbacks and the app-open ad manager.
 */
class StickerApplication : LocaleApplication() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@StickerApplication)
            modules(AppModule.module())
        }
        Timber.plant(AnalyticsLogTree())
        ConsentState.init(this)
        registerActivityLifecycleCallbacks(ConsentLifecycle())
        AppOpenManager(this)
    }
}
