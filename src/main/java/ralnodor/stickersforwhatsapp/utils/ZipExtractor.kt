/*
 * Walks the zip entries in order and recreates each one under destDir: a directory entry becomes a
 * folder, and a file entry is streamed into a file of the same relative path.
 */
package ralnodor.stickersforwhatsapp.utils

import java.io.File
import java.util.zip.ZipInputStream

/** Unpacks the zip at zipPath into destDir, keeping the folders inside it. */
class ZipExtractor(private val zipPath: String, private val destDir: String) {
    fun unzip() {
        val dest = File(destDir)
        ZipInputStream(File(zipPath).inputStream().buffered()).use { zip ->
            while (true) {
                // A null nextEntry marks the end of the archive, which ends the loop.
                val entry = zip.nextEntry ?: break
                val file = File(dest, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    // A zip can list a file before its folder, so the parent folders are made
                    // first.
                    file.parentFile!!.mkdirs()
                    // copyTo reads only up to the end of the current entry, so each file gets just
                    // its own bytes.
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
    }
}
