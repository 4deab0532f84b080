/*
 * Downloads a sticker-pack feed over HTTP on an IO coroutine, parses it with Gson into a
 * ServerDataRespository, and prefixes a scheme onto bare URLs inside it. The outcome is published
 * as either the repository or an error string through two LiveData fields. fetchPacks reads the
 * feed URL from default SharedPreferences on every call, so a changed setting takes effect on the
 * next fetch. Results are sent with postValue, so observers get them on the main thread after the
 * background work ends. normalizeUrls rewrites the parsed objects in place before posting, so
 * observers receive URLs that are already rewritten.
 */
package app.stickers

import android.content.Context
import android.preference.PreferenceManager

import androidx.lifecycle.MutableLiveData

import app.analytics.Analytics

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.Request

import java.io.IOException

import ralnodor.stickersforwhatsapp.LegacyFeedTls
import ralnodor.stickersforwhatsapp.data.serverresponce.ServerDataRespository

/**
 * Each fetchPacks call launches its own coroutine, so overlapping calls run independently and may
 * post their results in either order.
 */
class RemoteStickerFetcher(private val context: Context) {
    /**
     * Built once per fetcher by LegacyFeedTls.create() and reused for every request.
     */
    private val httpClient = LegacyFeedTls.create()

    /**
     * Gets a value only when the parsed repository has at least one pack in getPacksList(false).
     */
    val packsLiveData = MutableLiveData<ServerDataRespository>()
    /**
     * Gets a message on every failure path: non-2xx status, empty body, parse error, no packs, or
     * IOException.
     */
    val errorLiveData = MutableLiveData<String>()

    private val jsonConverter: Gson = Gson()

    fun fetchPacks() {
        CoroutineScope(Dispatchers.IO).launch {
            // Falls back to DEFAULT_FEED_URL when nothing is stored under FEED_URL_KEY.
            val feedUrl: String = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(FEED_URL_KEY, DEFAULT_FEED_URL)!!

            // The builder defaults to a GET request with no body.
            val request = Request.Builder().url(feedUrl).build()

            try {
                Analytics.log("Fetching sticker packs from server...")
                // execute() blocks until the response arrives, which is why the whole block runs
                // on Dispatchers.IO; connection failures surface as IOException and reach the
                // catch at the bottom.
                val response = httpClient.newCall(request).execute()
                // isSuccessful means a 2xx code; any other code goes to the else branch, so a 404
                // posts "Failed to fetch data: 404".
                if (response.isSuccessful) {
                    // string() reads the whole body into memory and closes it; a null body leads
                    // to the "Empty response body" error.
                    val jsonData = response.body?.string()
                    Analytics.log("Received JSON data: $jsonData")
                    if (jsonData != null) {
                        // A JsonSyntaxException from this first parse lands in the outer catch and posts a
                        // raw-JSON error, and the typed parse below is never attempted.
                        try {
                            // First try to parse as raw JSON to see the structure
                            val rawJson = jsonConverter.fromJson(
                                jsonData,
                                Any::class.java
                            )
                            // Gson maps an object root to a Map and an array root to a List, which
                            // the type and key logs below report.
                            Analytics.log("Raw JSON structure: ${jsonConverter.toJson(rawJson)}")
                            
                            // Check if it's a different format than expected
                            Analytics.log("Root object type: ${rawJson.javaClass.simpleName}")
                            if (rawJson is Map<*, *>) {
                                Analytics.log("Root object keys: ${rawJson.keys}")
                            }
                            
                            try {
                                // Parses the same text a second time, now into the typed model;
                                // Gson binds fields to JSON keys by name.
                                val repository = jsonConverter.fromJson(
                                    jsonData,
                                    ServerDataRespository::class.java
                                )
                                // Runs before any postValue, so the posted repository already
                                // holds scheme-prefixed URLs.
                                normalizeUrls(repository)
                                
                                // normalizeUrls walks the list from the same false argument, so
                                // the packs checked here are the ones it rewrote.
                                val packsList = repository.getPacksList(false)
                                Analytics.log("Using release packs")
                                Analytics.log(
                                    "Parsed data structure: " +
                                            "Total packs: ${packsList.size}, " +
                                            "First pack: ${packsList.firstOrNull()?.let {
                                                "Category: ${it.cat_name}, Stickers count: ${it.stickers_packs_list?.size}"
                                            } ?: "No packs found"}"
                                )
                                // An empty list is reported as an error rather than posted, so
                                // packsLiveData never receives a repository with no packs.
                                if (packsList.isEmpty()) {
                                    Analytics.logError("No packs found in the response")
                                    errorLiveData.postValue("No packs found in the response")
                                } else {
                                    packsLiveData.postValue(repository)
                                }
                            } catch (e: JsonSyntaxException) {
                                Analytics.logError("Failed to parse as ServerDataRespository: ${e.message}")
                                Analytics.logError("Stack trace: ${e.stackTraceToString()}")
                                errorLiveData.postValue("Failed to parse JSON: ${e.message}")
                            }
                        } catch (e: JsonSyntaxException) {
                            val error = "Failed to parse raw JSON: ${e.message}"
                            Analytics.logError(error)
                            Analytics.logError("Stack trace: ${e.stackTraceToString()}")
                            errorLiveData.postValue(error)
                        }
                    } else {
                        Analytics.logError("Empty response body")
                        errorLiveData.postValue("Empty response body")
                    }
                } else {
                    val error = "Failed to fetch data: ${response.code}"
                    // The body is never read on this path, so it is closed here to release the
                    // connection.
                    response.close()
                    Analytics.logError(error)
                    errorLiveData.postValue(error)
                }
            } catch (e: IOException) {
                // Catches only IOException; parse errors are handled by the inner catches above.
                val error = "Network error: ${e.message}"
                Analytics.logError(error)
                errorLiveData.postValue(error)
            }
        }
    }

    private fun normalizeUrls(repository: ServerDataRespository) {
        for (category in repository.getPacksList(false)) {
            category.icon_url = ensureHttpScheme(category.icon_url)
            category.banner_url = ensureHttpScheme(category.banner_url)
            val packs = category.stickers_packs_list
            for (pack in packs) {
                pack.sticker_pack_zip_url = ensureHttpScheme(pack.sticker_pack_zip_url)
                pack.first_ad_pic = ensureHttpScheme(pack.first_ad_pic)
                pack.second_ad_pic = ensureHttpScheme(pack.second_ad_pic)
                pack.first_ad_url = ensureHttpScheme(pack.first_ad_url)
                pack.second_ad_url = ensureHttpScheme(pack.second_ad_url)
                // Collects the rewritten URLs in a separate list and then swaps it in, so
                // pack.stickers is not modified while it is being iterated.
                val normalizedStickers = ArrayList<String?>(pack.stickers.size)
                for (stickerUrl in pack.stickers) {
                    normalizedStickers.add(ensureHttpScheme(stickerUrl))
                }
                pack.stickers = ArrayList<String?>(normalizedStickers)
            }
        }
    }

    companion object {
        /** The setting (default SharedPreferences) that holds the feed's URL. */
        const val FEED_URL_KEY = "feed_url"
        /**
         * Used whenever the preference under FEED_URL_KEY is unset.
         */
        const val DEFAULT_FEED_URL = "https://feed.example/packs.json"
    }

    private fun ensureHttpScheme(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return when {
            url.startsWith("http://") || url.startsWith("https://") -> url
            else -> "https://$url"
        }
    }
}
