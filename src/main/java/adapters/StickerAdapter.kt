package adapters

import android.view.LayoutInflater
import ralnodor.stickersforwhatsapp.wacode.StickerPack

/**
 * The saved pack's sticker grid: cells of cellSize around an image of imageSize. selectedPosition
 * is the enlarged sticker (999 = none).
 */
class StickerAdapter(inflater: LayoutInflater, cellSize: Int, imageSize: Int, pack: StickerPack, mode: Int) :
    StickerPackAdapter(cellSize, (cellSize - imageSize) / 2, pack, mode, inflater) {
    var selectedPosition: Int
        get() = frontImage
        set(value) {
            frontImage = value
            showImage = value != 999
        }
}
