// Stand-in for the Tenor GIF API (search, search_suggestions) and its media host: a FeedServer over
// stubs/gifs on 127.0.0.1. A GIF's words are its file name split at '_' (cat_red.gif: cat, red).
// GET /search?q=&limit=&pos= answers, in the API's v2 form, the GIFs that hold a word of the query,
// a page from offset pos (next: the offset after it); GET /search_suggestions?q= the other words of
// those GIFs; GET /<name>.gif the file.
package ralnodor.stickersforwhatsapp.stubs

import com.google.gson.Gson
import java.io.File
import java.net.URLDecoder

class GifServer(private val gifs: File = File("stubs/gifs")) : FeedServer(gifs) {

    override fun content(name: String, query: String): ByteArray? {
        val params = query.split('&').associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val words = params["q"].orEmpty().lowercase().split(' ').filter { it.isNotEmpty() }
        val found = gifs.listFiles()!!.filter { it.extension == "gif" && words(it).any { w -> w in words } }.sorted()
        val answer: Any = when (name) {
            "search" -> {
                val pos = params["pos"]?.toIntOrNull() ?: 0
                val page = found.drop(pos).take(params["limit"]?.toIntOrNull() ?: 20)
                mapOf("results" to page.map { result(it) }, "next" to (pos + page.size).toString())
            }
            "search_suggestions" -> mapOf("results" to found.flatMap { words(it) }.distinct() - words.toSet())
            else -> return super.content(name, query)
        }
        return Gson().toJson(answer).toByteArray()
    }

    private fun words(gif: File) = gif.nameWithoutExtension.split('_')

    /** One result; its size comes from the GIF's header (width and height, 16 bits little-endian). */
    private fun result(gif: File): Map<String, Any> {
        val head = gif.readBytes()
        val dims = listOf(6, 8).map { (head[it].toInt() and 0xff) or ((head[it + 1].toInt() and 0xff) shl 8) }
        val media = mapOf("url" to "$url/${gif.name}", "dims" to dims, "size" to gif.length())
        return mapOf("id" to gif.nameWithoutExtension, "title" to words(gif).joinToString(" "),
            "media_formats" to mapOf("gif" to media, "tinygif" to media))
    }
}
