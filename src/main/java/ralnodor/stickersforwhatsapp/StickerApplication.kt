package ralnodor.stickersforwhatsapp

import app.di2.AppModule
import app.locale.LocaleApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import ralnodor.stickersforwhatsapp.utils.AnalyticsLogTree
import timber.log.Timber

/** Starts the app's parts: Koin with AppModule, then the log tree (it resolves through Koin). */
class StickerApplication : LocaleApplication() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@StickerApplication)
            modules(AppModule.module())
        }
        Timber.plant(AnalyticsLogTree())
    }
}
