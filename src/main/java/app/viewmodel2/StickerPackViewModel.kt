/*
 * A ViewModel that passes the screen's sticker-pack queries, counters and rated state to the
 * controller, and parses two remote config entries with Gson. loadStickerPacks is the path from
 * the server: it may fail fast when offline, then asks the controller to refresh and, on its first
 * call only, subscribes forever observers to the remote repository's packs and error streams.
 * These observers forward results into serverDataLiveData or errorLiveData, and onCleared must
 * remove them.
 */
package app.viewmodel2

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.analytics.Analytics
import app.stickers.StickerController
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.MainActivityAdsSetting
import ralnodor.stickersforwhatsapp.data.serverresponce.MainBannerItemsRemoteConfig
import ralnodor.stickersforwhatsapp.data.serverresponce.ServerDataRespository
import ralnodor.stickersforwhatsapp.utils.NetworkUtils
import ralnodor.stickersforwhatsapp.wacode.StickerPack
import ralnodor.stickersforwhatsapp.wacode.TinyDB

class StickerPackViewModel(private val repository: StickerController) : ViewModel() {

    private val stickerPacksLiveData: MutableLiveData<ArrayList<StickerPack>>

    val serverDataLiveData: MutableLiveData<ServerDataRespository>

    val errorLiveData: MutableLiveData<String>
    private val progressLiveData: MutableLiveData<*>
    /**
     * Kept so onCleared can remove these exact instances; a non-null value also marks that the
     * forever observers are already registered.
     */
    private var packsObserver: Observer<ServerDataRespository?>? = null
    private var failObserver: Observer<String?>? = null

    fun getAddedPackCount(): Int = repository.getOpenCount()

    fun isRated(): Boolean = repository.isRated()

    /**
     * The sticker book is initialized again before the controller's combined list is returned, so
     * every call reloads it.
     */
    fun getStickerPacks(): ArrayList<StickerPack> {
        repository.initStickerBook()
        return repository.ownAndServePacks
    }

    init {
        stickerPacksLiveData = MutableLiveData()
        serverDataLiveData = MutableLiveData()
        errorLiveData = MutableLiveData()
        progressLiveData = MutableLiveData<Any>()
    }

    fun getStickerPacksLiveData(): MutableLiveData<ArrayList<StickerPack>> {
        return stickerPacksLiveData
    }

    fun getNewStickersBannerConfig(): MainBannerItemsRemoteConfig {
        // A new Gson parses the string under this key on every call; nothing is cached.
        return Gson().fromJson(repository.remoteConfig.getString("new_stickers_large_banner_setting"), MainBannerItemsRemoteConfig::class.java)
    }

    fun getMainActivityAdsSetting(): MainActivityAdsSetting {
        return Gson().fromJson(repository.remoteConfig.getString("new_sticker_main_activity_ads_setting"), MainActivityAdsSetting::class.java)
    }

    fun getStickerPack(id: String): StickerPack? {
        return repository.getPackById(id)
    }

    fun isPackPremium(): Boolean = repository.isRemoteFlagEnabled()

    fun loadStickerPacks(context: Context) {
        Analytics.log("Getting sticker packs from server...")
        // Fails only when no load has ever succeeded and there is no network: a first launch
        // offline posts "IamFail", while a later offline call goes on to refresh.
        if (!TinyDB.getInstance(context).getBoolean(context.getString(R.string.server_config_loaded)) && !NetworkUtils.isNetworkAvailable(
                context
            )
        ) {
            Analytics.logError("No network available")
            // setValue must run on the main thread.
            errorLiveData.setValue("IamFail")
            return
        }
        // The refresh runs on every call, so repeat calls request packs again and the results
        // reach the observers already registered.
        repository.refreshServerPacks()
        // The forever observers are added on the first call only, with the application context,
        // and removed in onCleared.
        if (packsObserver != null) return
        // The observer lives until onCleared, so it captures the application context rather than
        // the passed one.
        val appContext = context.applicationContext
        val packsData = repository.remoteRepository.packsLiveData
        packsObserver = Observer { response ->
            Analytics.log("Received data from server: ${response?.getPacksList(false)?.size} packs")
            // A null response counts as a failure; only a non-null one sets the stored flag that
            // lets later offline calls skip the network check.
            if (response != null) {
                serverDataLiveData.value = response
                TinyDB.getInstance(appContext)
                    .putBoolean(appContext.getString(R.string.server_config_loaded), true)
            } else {
                Analytics.logError("No data received from server")
                errorLiveData.value = "IamFail"
            }
        }
        packsData.observeForever(packsObserver!!)

        val errorData = repository.remoteRepository.errorLiveData
        failObserver = Observer { error ->
            Analytics.logError("Error from server: $error")
            // Every error, null included, becomes the same fixed string, so errorLiveData
            // observers can't tell causes apart.
            errorLiveData.value = "IamFail"
        }
        errorData.observeForever(failObserver!!)
    }

    override fun onCleared() {
        // observeForever ties observers to no lifecycle, so without removal here the remote
        // repository keeps referencing this ViewModel.
        packsObserver?.let { repository.remoteRepository.packsLiveData.removeObserver(it) }
        failObserver?.let { repository.remoteRepository.errorLiveData.removeObserver(it) }
    }

    /**
     * True when the pack is already downloaded (saved in the sticker book).
     */
    fun isPackDownloaded(id: String): Boolean {
        // Comparing to true makes a null answer read as not downloaded.
        return repository.isPackSaved(id) == true
    }

    fun addPackToWhatsapp(id: String, activity: Context) {
        repository.makePackPremium(
            id, activity
        )
    }

    /**
     * Each call raises the count that getAddedPackCount reports.
     */
    fun incrementAddedPackCount() {
        repository.incrementOpenCount()
    }

    /**
     * Marks the app as rated, which isRated then reports as true.
     */
    fun markRated() {
        repository.markRated()
    }

    fun reloadStickerBook() {
        repository.initStickerBook()
    }

    fun clickForNoStickerPack(view: View) {
        val context = view.context
        // With a network the load is retried; otherwise only a short snackbar shows and no error
        // is posted.
        if (NetworkUtils.isNetworkAvailable(context)) {
            loadStickerPacks(context)
        } else {
            Snackbar.make(view, context.getString(R.string.mms_your_request_in_queue), Snackbar.LENGTH_SHORT).show()
        }
    }

    fun resetPacks() {

        // Posts the controller's current list without first reinitializing the sticker book as
        // getStickerPacks does.
        stickerPacksLiveData.value = repository.ownAndServePacks
    }
}
