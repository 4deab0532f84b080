// Stand-in for the Tenor Android SDK's API client (the SDK isn't served): GETs the API's search and
// search_suggestions through OkHttp, reads the answer with Gson and answers on the main thread. The
// API base is a setting, API_BASE_KEY in the app's default SharedPreferences (unset: the Tenor API).
package com.ixdarex.android.core.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.ixdarex.android.core.response.impl.GifsResponse
import com.ixdarex.android.core.response.impl.SuggestionsResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object ApiClient {
    /** The setting that holds the API's base URL. */
    const val API_BASE_KEY = "gif_api_base"
    const val DEFAULT_API_BASE = "https://tenor.googleapis.com/v2/"

    private val http = OkHttpClient()

    fun search(context: Context, query: String, limit: Int, pos: String,
               onResult: (GifsResponse) -> Unit, onError: (Error) -> Unit) =
        get(context, "search", mapOf("q" to query, "limit" to "$limit", "pos" to pos),
            GifsResponse::class.java, onResult, onError)

    fun searchSuggestions(context: Context, query: String,
                          onResult: (SuggestionsResponse) -> Unit, onError: (Error) -> Unit) =
        get(context, "search_suggestions", mapOf("q" to query), SuggestionsResponse::class.java, onResult, onError)

    private fun <T> get(context: Context, endpoint: String, params: Map<String, String>, type: Class<T>,
                        onResult: (T) -> Unit, onError: (Error) -> Unit) {
        val base = PreferenceManager.getDefaultSharedPreferences(context).getString(API_BASE_KEY, DEFAULT_API_BASE)!!
        val url = base.toHttpUrl().newBuilder().addPathSegment(endpoint)
        params.forEach { (name, value) -> url.addQueryParameter(name, value) }
        http.newCall(Request.Builder().url(url.build()).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Handler(Looper.getMainLooper()).post { onError(Error(e.message, e)) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.use { if (it.isSuccessful) it.body!!.string() else throw IOException("HTTP ${it.code}") }
                    val answer = Gson().fromJson(body, type) ?: throw IOException("empty answer")
                    Handler(Looper.getMainLooper()).post { onResult(answer) }
                } catch (e: Exception) {
                    onFailure(call, e as? IOException ?: IOException(e))
                }
            }
        })
    }
}
