package streams

import java.io.File
import java.io.InputStream

/** Copies the whole stream into the file and closes both; a null stream copies nothing. */
fun InputStream?.copyTo(file: File) {
    this?.use { input -> file.outputStream().use { input.copyTo(it) } }
}
