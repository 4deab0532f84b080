package library

import androidx.lifecycle.ViewModel
import app.stickers.StickerController

/** Registered by AppModule; no screen asks it for anything yet. */
class LibraryViewModel(private val controller: StickerController) : ViewModel()
