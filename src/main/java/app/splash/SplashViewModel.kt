/*
 * Drives a splash screen through one StickerController. checkTermsAccepted copies the controller's
 * returning-user flag into termsAcceptedLiveData, while acceptTerms only calls setInstallFlag.
 * fetchSplashSettings parses a JSON remote setting into the native and interstitial ad LiveData.
 * seedSavedPacks stores a fixed list of asset packs on the IO dispatcher, guarded by a boolean
 * preference.
 */
package app.splash

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.stickers.StickerController
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import ralnodor.stickersforwhatsapp.data.serverresponce.SplashAdsSetting

class SplashViewModel(val repository: StickerController) : ViewModel()
{
    private val loadingLiveData = MutableLiveData<Any>()
    private val nativeAdLiveData = MutableLiveData<Any>()
    private val interstitialAdLiveData = MutableLiveData<Any>()
    val termsAcceptedLiveData = MutableLiveData<Boolean>()

    fun checkTermsAccepted()
    {
        // LiveData.setValue must run on the main thread, so checkTermsAccepted cannot be called
        // from a background coroutine.
        termsAcceptedLiveData.value = repository.isReturningUser
    }

    fun fetchSplashSettings(context: Activity)
    {
        // The listener runs on any completion, success or failure, and then reads whatever values
        // are active; binding it to the Activity keeps its callback on the main thread.
        repository.remoteConfig.fetchAndActivate().addOnCompleteListener(context, { task ->
            val settingsJson: String = repository.remoteConfig.getString("new_stickers_splash_ads_setting")
            // Gson maps the JSON onto SplashAdsSetting by field name, so the keys must be spelled
            // splash_native and splash_intershtial.
            val splashAdsSetting = Gson().fromJson(settingsJson, SplashAdsSetting::class.java)
            nativeAdLiveData.value = splashAdsSetting.splash_native
            interstitialAdLiveData.value = splashAdsSetting.splash_intershtial
        })
    }

    fun acceptTerms()
    {
        // termsAcceptedLiveData is not updated here, so observers see the change only after
        // checkTermsAccepted runs again.
        repository.setInstallFlag()
    }


    // Stores the bundled sticker packs once; the flag keeps it from running again.
    suspend fun seedSavedPacks()
    {
        // await suspends the caller until every pack and the flag are written, and rethrows any
        // exception raised inside.
        GlobalScope.async(Dispatchers.IO) {

        // The flag is set only after the last store, so if a store throws midway the flag stays
        // false and the whole list is stored again on the next call.
        if (!repository.getBooleanPref("check_for_saved_packs"))
        {
            repository.storeStickerFromAsset("3", "Funny Dog")
            repository.storeStickerFromAsset("6", "Emoji")
            repository.storeStickerFromAsset("7", "Say Thanks")

            repository.storeStickerFromAsset("11", "Meep")
            repository.storeStickerFromAsset("12", "Likes")
            repository.storeStickerFromAsset("16", "Trump")
            repository.storeStickerFromAsset("17", "kim johng")
            repository.storeStickerFromAsset("18", "Angela Merkel")
            repository.storeStickerFromAsset("19", "Charlie Chaplin")
            repository.storeStickerFromAsset("21", "Mr Bean")
            repository.storeStickerFromAsset("22", "Vladimir Putin")
            repository.storeStickerFromAsset("23", "Mix Stickerts")

            repository.storeStickerFromAsset("arisha_sticker", "Girls Stickers")
            repository.storeStickerFromAsset("bart_simpson", "Bart Simpson")
            repository.storeStickerFromAsset("doctor_who", "Doctor Who")
            repository.storeStickerFromAsset("frozen", "Frozen")
            repository.storeStickerFromAsset("Fruitables", "Fruitables")
            repository.storeStickerFromAsset("funny_baby", "Funny baby")
            repository.storeStickerFromAsset("games_of_thrones", "Games of Thrones")
            repository.storeStickerFromAsset("homer_simpson", "Homer Simpson")
            repository.storeStickerFromAsset("kolobanga", "kolobanga")

            repository.storeStickerFromAsset("Lenin", "Lenin")

            repository.storeStickerFromAsset("pierluigi_collina", "Pierluigi Collina")
            repository.storeStickerFromAsset("police", "Police")
            repository.storeStickerFromAsset("smiles", "Smiles")
            repository.storeStickerFromAsset("spongbob", "Spongbob")
            repository.storeStickerFromAsset("the_lovers_sticker", "Lovers Sticker")
            repository.storeStickerFromAsset("Tweety", "Tweety")
            repository.storeStickerFromAsset("young_cool_couple", "Young & Cool Couple")
            repository.setBooleanPref("check_for_saved_packs", true)
        }

        }.await()
    }
}
