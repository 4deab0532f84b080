package base

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.locale.LocaleActivity
import com.applovin.sdk.AppLovinSdk
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import ralnodor.stickersforwhatsapp.utils.ConsentGate
import ralnodor.stickersforwhatsapp.utils.PrivacyChoices
import ralnodor.stickersforwhatsapp.utils.PrivacyRetry

/** The app's screens: locale handling, edge-to-edge insets, and the start of consent and ads. */
open class BaseActivity : LocaleActivity() {

    /** Pads the view by the system bars, which SDK 35 draws over the screen. */
    fun applyWindowInsets(view: View) {
        val left = view.paddingLeft
        val top = view.paddingTop
        val right = view.paddingRight
        val bottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom)
            insets
        }
    }

    companion object {
        /**
         * Runs on each resume of a screen and after a privacy-choices change: gathers consent once,
         * then initializes the ad SDK once, then places the ads that waited for either.
         */
        @JvmStatic
        fun refreshAds(activity: BaseActivity) {
            if (ConsentGate.begin(activity)) {
                val params = ConsentRequestParameters.Builder().build()
                PrivacyRetry.params = params
                UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(activity, params,
                    { UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { gathered(activity, it) } },
                    { gathered(activity, it) })
            } else {
                startAds(activity)
            }
        }

        private fun gathered(activity: BaseActivity, error: FormError?) {
            ConsentGate.gathered(error)
            ConsentGate.syncConsent(activity)
            PrivacyChoices.updated(activity)
            startAds(activity)
        }

        private fun startAds(activity: BaseActivity) {
            if (ConsentGate.claimInitialization()) {
                try {
                    AppLovinSdk.getInstance(activity.applicationContext).initializeSdk {
                        if (ConsentGate.initialized()) ConsentGate.flush()
                    }
                } catch (e: RuntimeException) {
                    ConsentGate.initializationFailed()
                }
            } else {
                // posted: a resuming screen's banners are attached to the window only after onResume
                Handler(Looper.getMainLooper()).post { ConsentGate.flush() }
            }
        }
    }
}
