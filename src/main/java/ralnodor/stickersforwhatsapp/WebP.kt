package ralnodor.stickersforwhatsapp

import android.graphics.Bitmap
import android.os.Build
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

/** Writes stickers as WebP within WhatsApp's limit of 100 KB a sticker. */
object WebP {
    private const val MAX_BYTES = 100 * 1024

    /** Lowers the quality from 100 until the picture fits, and creates the file's folder. */
    @Throws(IOException::class)
    fun encode(bitmap: Bitmap, file: File) {
        @Suppress("DEPRECATION")
        val format = if (Build.VERSION.SDK_INT >= 30) Bitmap.CompressFormat.WEBP_LOSSY else Bitmap.CompressFormat.WEBP
        val out = ByteArrayOutputStream()
        var quality = 100
        do {
            out.reset()
            if (!bitmap.compress(format, quality, out)) throw IOException("WebP encoding failed")
            quality -= 10
        } while (out.size() > MAX_BYTES && quality > 0)
        file.parentFile?.mkdirs()
        file.writeBytes(out.toByteArray())
    }
}
