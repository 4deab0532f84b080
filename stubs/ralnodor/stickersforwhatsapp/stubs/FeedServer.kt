// Stand-in for the sticker feed server (its packs JSON and pack zips): a small HTTP server on
// 127.0.0.1 that serves the files of a folder (stubs/feed). "{base}" in a .json file becomes the
// server's own URL, and GET /<id>.zip zips the folder <id> on the fly. GifServer extends it.
package ralnodor.stickersforwhatsapp.stubs

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.concurrent.thread

open class FeedServer(private val folder: File = File("stubs/feed")) {
    private lateinit var socket: ServerSocket

    val port: Int get() = socket.localPort

    /** The server's base URL, e.g. http://127.0.0.1:4711 */
    val url: String get() = "http://127.0.0.1:$port"

    /** Starts serving on the given port (0: any free port). */
    fun start(port: Int = 0): FeedServer {
        socket = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true, name = "FeedServer") {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { client.use { answer(it) } }
            }
        }
        return this
    }

    fun stop() = socket.close()

    private fun answer(client: Socket) {
        val input = client.getInputStream().bufferedReader()
        val target = input.readLine()?.split(" ")?.getOrNull(1) ?: return
        while (!input.readLine().isNullOrEmpty()) { }
        val body = content(target.substringBefore('?').trimStart('/'), target.substringAfter('?', ""))
        val out = client.getOutputStream()
        val status = if (body != null) "200 OK" else "404 Not Found"
        val bytes = body ?: ByteArray(0)
        out.write("HTTP/1.1 $status\r\nContent-Length: ${bytes.size}\r\nConnection: close\r\n\r\n".toByteArray())
        out.write(bytes)
        out.flush()
    }

    /** The answer to GET /name?query, or null for 404. */
    protected open fun content(name: String, query: String): ByteArray? {
        val file = File(folder, name)
        val packFolder = File(folder, name.removeSuffix(".zip"))
        return when {
            file.isFile && name.endsWith(".json") -> file.readText().replace("{base}", url).toByteArray()
            file.isFile -> file.readBytes()
            name.endsWith(".zip") && packFolder.isDirectory -> zip(packFolder)
            else -> null
        }
    }

    private fun zip(dir: File): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            for (file in dir.listFiles()!!.sorted()) {
                zip.putNextEntry(ZipEntry(file.name))
                zip.write(file.readBytes())
                zip.closeEntry()
            }
        }
        return bytes.toByteArray()
    }
}
