package ralnodor.stickersforwhatsapp

import okhttp3.OkHttpClient

/** The HTTP client the sticker feed is fetched with (OkHttp's TLS defaults serve every API level the app runs on). */
object LegacyFeedTls {
    fun create(): OkHttpClient = OkHttpClient()
}
