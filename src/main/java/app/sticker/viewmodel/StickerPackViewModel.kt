/*
 * Creates and edits sticker packs through a StickerController and reports each outcome through
 * LiveData. createPack copies two bundled assets into app storage once. It then builds a
 * StickerPack whose identifier is the id with IntentConstants.packKey appended, and fills it with
 * three placeholder stickers that all point at the transparent image. Finally it registers and
 * saves the pack and posts its identifier and name to created. editPack forwards new details to
 * the controller and posts true to edited.
 */
package app.sticker.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.stickers.StickerController
import java.io.File
import java.io.FileOutputStream
import ralnodor.stickersforwhatsapp.utils.IntentConstants
import ralnodor.stickersforwhatsapp.wacode.StickerPack

class StickerPackViewModel(private val dataRepo:StickerController,private val appContext:Context) : ViewModel() {

    /**
     * Receives a two-element list at the end of createPack: the full pack identifier first, then
     * the display name.
     */
    val created = MutableLiveData<ArrayList<String>>()
    private var packs = MutableLiveData<Any>()
    private var errors = MutableLiveData<Any>()
    private var stickers = MutableLiveData<Any>()
    private var progress = MutableLiveData<Any>()
    private var status = MutableLiveData<Any>()
    private var pending = MutableLiveData<Any>()
     val edited = MutableLiveData<Boolean>()

    /**
     * Files are read and written through the appContext parameter, which shadows the constructor's
     * appContext property. Both setValue calls mean this must run on the main thread.
     */
    fun createPack(id:String,name:String,publisher:String,appContext:Context){

        // The logo is copied from assets only when the file is absent, so later packs reuse the
        // first copy.
        val logoFile: File = File(appContext.filesDir, "ic_icon.webp")
        if (!logoFile.exists()) {
            val outputStream = FileOutputStream(logoFile)
            val inputStream = appContext.assets.open("ic_icon.webp")
            // write the inputStream to a FileOutputStream
            outputStream.use { out -> inputStream.use { it.copyTo(out) } }
        }

        val transparentFile: File = File(appContext.filesDir, "transparent.webp")
        if (!transparentFile.exists()) {
            val outputStream = FileOutputStream(transparentFile)
            val inputStream = appContext.assets.open("transparent.webp")
            // write the inputStream to a FileOutputStream
            outputStream.use { out -> inputStream.use { it.copyTo(out) } }
        }


        val pack = StickerPack(
            id+IntentConstants.packKey,
            name,
            publisher,
            true)

        // The sticker folder is named with the same identifier as the pack, and mkdirs also
        // creates any missing parent folders.
        val stickersFolder = File(appContext.filesDir, id+IntentConstants.packKey)
        if (!stickersFolder.exists()) {
            stickersFolder.mkdirs();
        }

        pack.setAndroidPlayStoreLink("https://play.google.com/store/apps/details?id=" + appContext.getPackageName())
        pack.setPremimmum(false)


        // Each sticker name is a number drawn from 100..1000, so the three names can repeat.
        pack.addSticker(
            (100..1000).random().toString(),
            Uri.fromFile(transparentFile)
        );
        pack.addSticker(
            (100..1000).random().toString(),
            Uri.fromFile(transparentFile)
        );
        pack.addSticker(
            (100..1000).random().toString(),
            Uri.fromFile(transparentFile)
        );

        // The pack is registered before saveStickerBook, so the saved book already includes it.
        dataRepo.addExistingPack(pack)
        dataRepo.saveStickerBook(appContext)


        var packRet = ArrayList<String>()
        packRet.add(id+IntentConstants.packKey)
        packRet.add(name)
        created.setValue(packRet)

    }


    /**
     * Calls editPackInfo with the given values, then posts true to edited; must run on the main
     * thread.
     */
    fun editPack(id:String,name:String,publisher:String){
       dataRepo.editPackInfo(id,name,publisher)
        edited.setValue(true)

    }

}
