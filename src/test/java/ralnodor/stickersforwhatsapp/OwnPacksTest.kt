/*
 * Walks the own-pack flow from home's create button to the pack hub, then the name and publisher
 * form, then the sticker editor. Robolectric does not launch started activities, so each screen is
 * built from the intent the previous one started, and results are handed back with receiveResult
 * under the request they answer. makePack fills the shared fields hub, editor, packId and form,
 * and every test calls it first. Changes to slots are made through StickerViewModel and files in
 * filesDir, as the add-text screen would make them. The results are checked both on screen and in
 * the StickerController that Koin provides.
 */
package ralnodor.stickersforwhatsapp

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.sticker.StickerViewModel
import app.stickers.StickerController
import com.ixdarex.android.demo.search.activity.TenderMainActivity
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ralnodor.stickersforwhatsapp.utils.IntentConstants
import ralnodor.stickersforwhatsapp.views.addtextactivity.AddTextActivity
import ralnodor.stickersforwhatsapp.views.createnewstickersactivity.CreateNewPackActivity
import ralnodor.stickersforwhatsapp.views.createstickersactivity.CreateStickersActivity
import ralnodor.stickersforwhatsapp.views.cropimageactivity.CropImageActivity
import ralnodor.stickersforwhatsapp.views.showcreateownpackactivity.ShowCreateStickerPackActivity

@RunWith(RobolectricTestRunner::class)
class OwnPacksTest {
    /**
     * Set by makePack; reading any of these fields before it runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hub: ShowCreateStickerPackActivity
    private lateinit var editor: CreateStickersActivity
    private lateinit var packId: String
    /**
     * Kept because the editor's result goes back to the hub under this form's request, not under a
     * request of its own.
     */
    private lateinit var form: Intent

    @After
    fun tearDown() = stopApp()

    /**
     * Comes from Koin's global container, the controller the app itself uses, so the tests read
     * the same stored packs.
     */
    private fun controller() = GlobalContext.get().get<StickerController>()

    /** Home's create button; the first visit opens the form, which makes the pack and opens it in the editor. */
    private fun makePack() {
        val home = launchHome()
        home.binding.mainLayout.lvFabMain.performClick()
        // The hub is built from the intent home started when its create button was tapped.
        hub = Robolectric.buildActivity(ShowCreateStickerPackActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // On this first visit the hub has already started the form for a result.
        form = shadowOf(hub).nextStartedActivityForResult.intent
        assertEquals(CreateNewPackActivity::class.java.name, form.component?.className)
        val formScreen = Robolectric.buildActivity(CreateNewPackActivity::class.java, form).setup().get()
        formScreen.binding.packNameInput.setText("Cats")
        formScreen.binding.publisherInput.setText("Me")
        formScreen.binding.createButton.performClick()
        // The form starts the editor for a result and passes on what comes back; the new pack's id
        // travels in its extra.
        val editorIntent = shadowOf(formScreen).nextStartedActivityForResult.intent // forwards the result
        packId = editorIntent.getStringExtra(IntentConstants.createPackIdExtra)!!
        editor = Robolectric.buildActivity(CreateStickersActivity::class.java, editorIntent).setup().get()
        // Gives the editor time to bind its grid before any slot is read.
        runFor(100)
    }

    /** Back from the editor to the list; the form forwarded its result, so the answer comes under the form's request. */
    private fun backToList() {
        editor.onBackPressed()
        // ShadowActivity matches the form intent against the hub's started requests to find the
        // request code, so it must be the same intent the hub started.
        shadowOf(hub).receiveResult(form, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        runFor(100)
    }

    /** A list row, once the list has been laid out again. */
    private fun RecyclerView.row(position: Int): View {
        // Before the layout pass runs, findViewHolderForAdapterPosition can miss the row; the !!
        // throws if the position is not laid out.
        waitFor { !isLayoutRequested }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun rows(): RecyclerView = hub.findViewById(R.id.rvCreatedStickers)

    /**
     * The editor's grid, where position 0 is the tray and the positions after it are sticker
     * slots.
     */
    private fun slot(position: Int): View = editor.binding.recyclerView.row(position)

    /** Picks an item of the first row's popup (the row's menu button). */
    private fun popupItem(index: Int) {
        // The popup's content is a ListView; in these tests item 0 deletes the pack and item 1
        // edits it.
        rows().row(0).findViewById<View>(R.id.menu_pack_button).performClick()
        (shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView).performItemClick(null, index, 0)
    }

    /**
     * The cast fails if the latest dialog is not an appcompat AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun aPackMadeThroughTheFormIsListedAndOpensInTheEditor() {
        makePack()
        assertEquals("Cats", editor.binding.toolbar.title)
        assertEquals("Me", editor.binding.toolbar.subtitle)
        // One tray cell plus thirty sticker slots.
        assertEquals(31, editor.adapter.itemCount)
        // An empty slot shows its add placeholder.
        assertEquals(View.VISIBLE, slot(1).findViewById<View>(R.id.const_add_sticker_img).visibility)

        backToList()
        // Back from the editor, the hub shows its page of created packs at index 1.
        assertEquals(1, hub.binding.viewpager.currentItem)
        assertEquals(1, rows().adapter!!.itemCount)
        assertEquals("Cats", rows().row(0).findViewById<TextView>(R.id.pack_name).text)
        // Tapping the row's add area opens the editor again for a result, with the same pack id.
        rows().row(0).findViewById<View>(R.id.add_stickers_layout).performClick()
        val opened = shadowOf(hub).nextStartedActivityForResult
        assertEquals(CreateStickersActivity::class.java.name, opened.intent.component?.className)
        assertEquals(packId, opened.intent.getStringExtra(IntentConstants.createPackIdExtra))
    }

    @Test
    fun thePopupEditsThePacksNameAndPublisher() {
        makePack()
        backToList()
        // Item 1 opens the form again, pre-filled with the pack.
        popupItem(1)
        val edit = shadowOf(hub).nextStartedActivityForResult
        val editForm = Robolectric.buildActivity(CreateNewPackActivity::class.java, edit.intent).setup().get()
        assertEquals("Cats", editForm.binding.packNameInput.text.toString())
        editForm.binding.packNameInput.setText("Dogs")
        editForm.binding.publisherInput.setText("You")
        editForm.binding.createButton.performClick()
        // The edit form's result goes back under its own request, and the list and the stored pack
        // are then updated.
        shadowOf(hub).receiveResult(edit.intent, shadowOf(editForm).resultCode, shadowOf(editForm).resultIntent)
        runFor(100)

        assertEquals("Dogs", rows().row(0).findViewById<TextView>(R.id.pack_name).text)
        assertEquals("You", rows().row(0).findViewById<TextView>(R.id.pack_publisher).text)
        assertEquals("Dogs", controller().getPackByIdWithContext(packId)!!.name)
    }

    @Test
    fun aStickerSavedIntoASlotShowsThereAndIsRemoved() {
        makePack()
        slot(1).findViewById<View>(R.id.sticker_container).performClick()
        // Item 1 of the source dialog is text only; 0 is the gallery and 2 is the web.
        dialog().listView.performItemClick(null, 1, 1) // text only
        val addText = shadowOf(editor).nextStartedActivityForResult
        assertEquals(AddTextActivity::class.java.name, addText.intent.component?.className)
        // Here the slot's position travels as the String "1", while the crop and search intents
        // below carry an Int.
        assertEquals("1", addText.intent.getStringExtra(IntentConstants.cropImagePosKey))
        assertEquals(packId, addText.intent.getStringExtra(IntentConstants.cropImageIdKey))
        assertEquals(IntentConstants.imageKey, addText.intent.getStringExtra(IntentConstants.imageTypeExtra))

        // What the add-text screen does on save.
        val file = File(editor.filesDir, "$packId/1.webp")
        // The file is named after the slot position, which addSticker also receives as "1".
        file.writeBytes(editor.assets.open("3/sticker_1.webp").readBytes())
        StickerViewModel(controller()).addSticker(packId, "1", Uri.fromFile(file))
        shadowOf(editor).receiveResult(addText.intent, Activity.RESULT_OK,
            Intent().putExtra(IntentConstants.cropImageKey, IntentConstants.imageSaveValue))
        runFor(100)
        assertEquals(View.VISIBLE, slot(1).findViewById<View>(R.id.sticker_preview).visibility)

        // The export icon asks for confirmation, and the positive button removes the sticker from
        // the slot and from the stored pack.
        slot(1).findViewById<View>(R.id.ic_export).performClick()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runFor(100)
        assertEquals(View.VISIBLE, slot(1).findViewById<View>(R.id.const_add_sticker_img).visibility)
        // The stored pack must have no sticker left whose imageFileName is "1".
        assertNull(controller().getPackByIdWithContext(packId)!!.stickers.find { it.imageFileName == "1" })
    }

    @Test
    fun aSlotAndTheTrayOpenTheCropAndGifSearchScreensForTheirPlace() {
        makePack()
        val photo = File(editor.cacheDir, "photo.png")
        // A blank 8 by 8 PNG written with the JVM's ImageIO serves as the photo the picker
        // returns.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", photo)
        fun pickPhoto(): Intent {
            val picker = shadowOf(editor).nextStartedActivityForResult
            // Answers the editor's image picker with the photo's file Uri; the editor then starts
            // the crop screen, whose intent is returned.
            shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            return shadowOf(editor).nextStartedActivityForResult.intent
        }
        slot(2).findViewById<View>(R.id.sticker_container).performClick()
        dialog().listView.performItemClick(null, 0, 0) // gallery
        val crop = pickPhoto()
        assertEquals(CropImageActivity::class.java.name, crop.component?.className)
        assertEquals(Uri.fromFile(photo), crop.data)
        assertEquals(2, crop.getIntExtra(IntentConstants.cropImagePosKey, 0))
        assertEquals(packId, crop.getStringExtra(IntentConstants.cropImageIdKey))
        assertEquals(IntentConstants.imageKey, crop.getStringExtra(IntentConstants.imageTypeExtra))

        runFor(1000) // a slot takes taps again after a second
        slot(2).findViewById<View>(R.id.sticker_container).performClick()
        // The web choice opens TenderMainActivity for a result, with the slot's position and the
        // pack id.
        dialog().listView.performItemClick(null, 2, 2) // web
        val search = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(TenderMainActivity::class.java.name, search.component?.className)
        assertEquals(2, search.getIntExtra(IntentConstants.cropImagePosKey, 0))
        assertEquals(packId, search.getStringExtra(IntentConstants.cropImageIdKey))

        // The tray cell reacts to a tap on the item itself, not on a sticker_container.
        slot(0).performClick()
        dialog().listView.performItemClick(null, 0, 0) // gallery, for the tray
        val trayCrop = pickPhoto()
        // The tray's crop request carries 32 as its position, not the cell's adapter position 0,
        // and asks for the icon type.
        assertEquals(32, trayCrop.getIntExtra(IntentConstants.cropImagePosKey, 0))
        assertEquals(IntentConstants.iconKey, trayCrop.getStringExtra(IntentConstants.imageTypeExtra))
    }

    @Test
    fun thePopupDeletesThePack() {
        makePack()
        backToList()
        popupItem(0)
        // The positive button confirms the deletion.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runFor(100)

        // With no packs left, the list is hidden and the create button shows instead; the pack's
        // directory under filesDir is gone as well.
        assertEquals(View.GONE, hub.binding.root.findViewById<View>(R.id.rvCreatedStickers).visibility)
        assertEquals(View.VISIBLE, hub.findViewById<View>(R.id.create_sticker_pack_btn_create).visibility)
        assertNull(controller().getPackByIdWithContext(packId))
        assertEquals(false, File(hub.filesDir, packId).exists())
    }

    @Test
    fun theAddButtonSendsThePackToWhatsAppOnceItHasATrayImage() {
        // Registers com.whatsapp with the package manager, so the editor finds WhatsApp installed
        // when it sends the pack.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        makePack()
        editor.binding.countText.performClick()
        // Without a tray image, the add button only shows this toast and starts nothing.
        assertEquals(editor.getString(R.string.add_image_to_enable), ShadowToast.getTextOfLatestToast())

        slot(0).performClick()
        dialog().listView.performItemClick(null, 1, 1) // text only
        val addText = shadowOf(editor).nextStartedActivityForResult
        assertEquals(IntentConstants.iconKey, addText.intent.getStringExtra(IntentConstants.imageTypeExtra))
        // What the add-text screen does on save.
        val tray = File(editor.filesDir, "$packId/TinnyIcon.webp")
        tray.writeBytes(editor.assets.open("3/sticker_1.webp").readBytes())
        StickerViewModel(controller()).updateImage(packId, Uri.fromFile(tray))
        shadowOf(editor).receiveResult(addText.intent, Activity.RESULT_OK,
            Intent().putExtra(IntentConstants.cropImageKey, IntentConstants.imageSaveValue))
        runFor(100)
        assertEquals(View.VISIBLE, slot(0).findViewById<View>(R.id.tray_preview).visibility)
        editor.binding.countText.performClick()
        val add = shadowOf(editor).nextStartedActivityForResult
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.intent.action)
        // The enable-sticker-pack action is started with request code 200 and carries the pack's
        // id, name and the provider authority.
        assertEquals(200, add.requestCode)
        assertEquals(packId, add.intent.getStringExtra("sticker_pack_id"))
        assertEquals("Cats", add.intent.getStringExtra("sticker_pack_name"))
        assertEquals("ralnodor.stickersforwhatsapp.stickercontentprovider", add.intent.getStringExtra("sticker_pack_authority"))
    }
}

