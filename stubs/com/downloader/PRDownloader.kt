// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not on Maven Central): downloads
// the URL into dirPath/fileName through OkHttp on a worker thread and calls the listeners on the
// main thread, always after start() has returned.
package com.downloader

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.Request

object PRDownloader {
    internal val client = OkHttpClient()
    internal val executor = Executors.newCachedThreadPool()
    internal val ids = AtomicInteger()

    @JvmStatic
    fun download(url: String, dirPath: String, fileName: String) = DownloadRequestBuilder(url, dirPath, fileName)
}

class DownloadRequestBuilder(private val url: String, private val dirPath: String, private val fileName: String) {
    fun build() = DownloadRequest(url, dirPath, fileName)
}

class Progress(@JvmField val currentBytes: Long, @JvmField val totalBytes: Long)

class Error(val responseCode: Int, val isServerError: Boolean, val isConnectionError: Boolean)

fun interface OnStartOrResumeListener { fun onStartOrResume() }
fun interface OnPauseListener { fun onPause() }
fun interface OnCancelListener { fun onCancel() }
fun interface OnProgressListener { fun onProgress(progress: Progress) }

interface OnDownloadListener {
    fun onDownloadComplete()
    fun onError(error: Error)
}

class DownloadRequest(private val url: String, private val dirPath: String, private val fileName: String) {
    private val main = Handler(Looper.getMainLooper())
    private var onStart: OnStartOrResumeListener? = null
    private var onPause: OnPauseListener? = null
    private var onCancel: OnCancelListener? = null
    private var onProgress: OnProgressListener? = null

    fun setOnStartOrResumeListener(listener: OnStartOrResumeListener) = apply { onStart = listener }
    /**
     * The pause and cancel listeners are never called, since this stub cannot pause or cancel.
     */
    fun setOnPauseListener(listener: OnPauseListener) = apply { onPause = listener }
    fun setOnCancelListener(listener: OnCancelListener) = apply { onCancel = listener }
    fun setOnProgressListener(listener: OnProgressListener) = apply { onProgress = listener }

    /** Starts the download and returns its id. */
    fun start(listener: OnDownloadListener): Int {
        main.post { onStart?.onStartOrResume() }
        PRDownloader.executor.execute { run(listener) }
        // The id is a counter, so restarting the same file gets a new id; the library derives the
        // id from url, dirPath and fileName.
        return PRDownloader.ids.incrementAndGet()
    }

    private fun run(listener: OnDownloadListener) {
        val request = Request.Builder().url(url).build()
        try {
            PRDownloader.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    main.post { listener.onError(Error(response.code, true, false)) }
                    return
                }
                val body = response.body!!
                val total = body.contentLength()
                // Writes the final file directly, so a failed download leaves it partial; the
                // library writes to a temporary file and renames it on completion.
                val file = File(dirPath, fileName)
                file.parentFile!!.mkdirs()
                var done = 0L
                var lastPercent = -1L
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            val percent = if (total > 0) done * 100 / total else -1
                            if (percent != lastPercent) {
                                lastPercent = percent
                                val progress = Progress(done, total)
                                main.post { onProgress?.onProgress(progress) }
                            }
                        }
                    }
                }
                main.post { listener.onDownloadComplete() }
            }
        } catch (e: IOException) {
            main.post { listener.onError(Error(0, false, true)) }
        }
    }
}
