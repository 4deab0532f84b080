/*
 * Drives sticker making end to end under Robolectric with native graphics, so bitmaps hold real
 * pixels. A new pack's editor gets a generated red and blue picture for a slot or the tray through
 * the photo picker's result; the crop screen cuts it by rectangle, freehand trail, given path,
 * skip or auto cut; the add-text screen's picture and the saved 512x512 WebP are then checked.
 * Each screen is built from the intent the previous one started, and results are handed back by
 * hand with receiveResult, since the shadows only record started activities.
 */
package ralnodor.stickersforwhatsapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.fonttext.FontPickerDialog
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ralnodor.stickersforwhatsapp.utils.ImageHolder
import ralnodor.stickersforwhatsapp.utils.IntentConstants
import ralnodor.stickersforwhatsapp.utils.ObjectBinder
import ralnodor.stickersforwhatsapp.utils.gifutils.TextViewOutlineRecent
import ralnodor.stickersforwhatsapp.views.addtextactivity.AddTextActivity
import ralnodor.stickersforwhatsapp.views.createnewstickersactivity.CreateNewPackActivity
import ralnodor.stickersforwhatsapp.views.createstickersactivity.CreateStickersActivity
import ralnodor.stickersforwhatsapp.views.cropimageactivity.CropImageActivity
import ralnodor.stickersforwhatsapp.views.restorecropactivity.RestoreCropActivity
import ralnodor.stickersforwhatsapp.views.showcreateownpackactivity.ShowCreateStickerPackActivity
import ralnodor.stickersforwhatsapp.wacode.StickerBook

/** A picture picked for a slot or the tray, cut on the crop screen, given text and saved as a sticker. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropAndTextTest {
    /**
     * Stops Koin and Timber so the next test's application can start them again.
     */
    @After
    fun tearDown() = stopApp()

    /** home → create → the form → the editor of the new pack. */
    private fun openEditor(): CreateStickersActivity {
        val home = launchHome()
        // The home screen's create button opens the hub, which starts the pack form.
        home.binding.mainLayout.lvFabMain.performClick()
        val hub = Robolectric.buildActivity(ShowCreateStickerPackActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // The hub starts the form for a result, so its intent is read from
        // nextStartedActivityForResult.
        val formIntent = shadowOf(hub).nextStartedActivityForResult.intent
        val form = Robolectric.buildActivity(CreateNewPackActivity::class.java, formIntent).setup().get()
        form.binding.packNameInput.setText("Cats")
        form.binding.publisherInput.setText("Me")
        form.binding.createButton.performClick()
        // Lets the create click's posted work run before the editor's intent is taken.
        runFor(100)
        val editor = Robolectric.buildActivity(CreateStickersActivity::class.java, shadowOf(form).nextStartedActivity)
            .setup().get()
        runFor(100)
        return editor
    }

    /** A 400x300 picture: red on the left half, blue on the right. */
    private fun picture(): Uri {
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        // Columns 0 to 199 are red and 200 to 399 blue, so the colour of a cut's pixel tells which
        // half it came from.
        for (x in 0 until 400) for (y in 0 until 300) bitmap.setPixel(x, y, if (x < 200) Color.RED else Color.BLUE)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        // PNG is lossless, so pixels away from the cut's edges stay pure red or blue.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Taps a grid cell (0 = tray), picks "Gallery" and hands the picture back from the photo picker. */
    private fun pickForCell(editor: CreateStickersActivity, position: Int): CropImageActivity {
        val grid = editor.binding.recyclerView
        // A RecyclerView creates view holders only once measured and laid out; 1080x1920 gives
        // room for the cells the tests tap.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val chooser = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Item 0 of the chooser is "Gallery".
        chooser.listView.performItemClick(chooser.listView, 0, 0)
        runFor(100)
        val picker = shadowOf(editor).nextStartedActivityForResult
        // Answering the picker with RESULT_OK and the picture's Uri as data makes the editor start
        // the crop screen for a result.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picture()))
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, shadowOf(editor).nextStartedActivityForResult.intent)
            .setup().get()
        // The picture's tiles load once the view draws a frame, as it does on a device.
        val frame = Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888))
        // isReady only turns true after drawing has loaded the tiles, so every poll draws into an
        // offscreen 320x480 canvas.
        waitFor { crop.cropView!!.run { draw(frame); isReady } }
        return crop
    }

    private fun drag(crop: CropImageActivity, vararg points: PointF) = touch(crop.cropView!!, *points)

    /** One finger: down on the first point, through each point, up on the last. */
    private fun touch(view: View, vararg points: PointF) {
        val t = SystemClock.uptimeMillis()
        // Every event shares the down time t, as one gesture; the last argument is the meta state.
        fun send(action: Int, p: PointF) = view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, p.x, p.y, 0))
        send(MotionEvent.ACTION_DOWN, points.first())
        // Each point, the first and last included, also gets a move, so even two points give two
        // moves.
        points.forEach { send(MotionEvent.ACTION_MOVE, it) }
        send(MotionEvent.ACTION_UP, points.last())
    }

    private fun textScreen(crop: CropImageActivity): AddTextActivity {
        // The crop screen may start add-text after work on another thread; peek polls without
        // taking the intent, which is taken once below.
        waitFor { shadowOf(crop).peekNextStartedActivityForResult()?.intent?.component?.className == AddTextActivity::class.java.name }
        return Robolectric.buildActivity(AddTextActivity::class.java, shadowOf(crop).nextStartedActivityForResult.intent)
            .setup().get()
    }

    /**
     * The editor view's first child is a RelativeLayout whose first child is the ImageView holding
     * the cut.
     */
    private fun AddTextActivity.picture(): Bitmap =
        (((binding.photoEditoView.getChildAt(0) as RelativeLayout).getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap

    /** Types [words] in the font picker, takes the next font and the first colour pair, and confirms. */
    private fun addText(text: AddTextActivity, words: String): TextViewOutlineRecent {
        text.binding.tvAddText.performClick()
        runFor(100)
        // The font picker is a dialog fragment found by its tag; its view exists once runFor has
        // let the transaction run.
        val picker = text.supportFragmentManager.findFragmentByTag(FontPickerDialog.TAG)!!.requireView()
        picker.findViewById<EditText>(R.id.edit_text).setText(words)
        picker.findViewById<View>(R.id.preview_text).performClick()
        val pairs = picker.findViewById<RecyclerView>(R.id.recycler_view)
        // measure(0, 0) is UNSPECIFIED both ways; the layout then creates the first child, the
        // first colour pair.
        pairs.measure(0, 0); pairs.layout(0, 0, 1080, 200)
        pairs.getChildAt(0).performClick()
        picker.findViewById<View>(R.id.confirm_button).performClick()
        runFor(100)
        // The confirmed text is added to the editor view as the view with id tv_photo_text.
        return text.binding.photoEditoView.findViewById(R.id.tv_photo_text)
    }

    /** Saves the sticker, and hands the results back down to the editor as the framework would. */
    private fun save(editor: CreateStickersActivity, crop: CropImageActivity, text: AddTextActivity) {
        text.binding.btnSave.performClick()
        // Polls until add-text finishes, which is when its result is set.
        waitFor { text.isFinishing }
        // Add-text's result goes to the crop screen, which must then finish and pass its own
        // result to the editor.
        shadowOf(crop).receiveResult(text.intent, shadowOf(text).resultCode, shadowOf(text).resultIntent)
        assertTrue(crop.isFinishing)
        shadowOf(editor).receiveResult(crop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        runFor(100)
    }

    private fun assertSticker(file: File) {
        val bytes = file.readBytes()
        // A WebP file is a RIFF container: "RIFF" in bytes 0 to 3, a 4-byte size, then "WEBP" in
        // bytes 8 to 11.
        assertEquals("RIFF", String(bytes, 0, 4))
        assertEquals("WEBP", String(bytes, 8, 4))
        // inJustDecodeBounds reads only the width and height, without decoding pixels.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, size)
        assertEquals(512, size.outWidth)
        assertEquals(512, size.outHeight)
    }

    @Test
    fun aRectangleCutGetsTextAndFillsTheSlot() {
        val editor = openEditor()
        val crop = pickForCell(editor, 1)
        // Switches the crop view to the rectangle selector before the drag.
        crop.binding.rectangleButton.performClick()
        val view = crop.cropView!!
        // sourceToViewCoord maps picture pixels to screen points, so the drag spans source (20,30)
        // to (180,270), inside the red half.
        val from = view.sourceToViewCoord(20f, 30f)!!
        val to = view.sourceToViewCoord(180f, 270f)!!
        drag(crop, from, PointF((from.x + to.x) / 2, (from.y + to.y) / 2), to)
        val text = textScreen(crop)
        val cut = text.picture()
        // 180 - 20 = 160 and 270 - 30 = 240; the 3-pixel tolerance allows for rounding through
        // view coordinates.
        assertEquals(160f, cut.width.toFloat(), 3f)
        assertEquals(240f, cut.height.toFloat(), 3f)
        val middle = cut.getPixel(cut.width / 2, cut.height / 2)
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60)

        val words = addText(text, "Hi")
        assertEquals("Hi", words.text.toString())
        // The first colour pair gives the text the colour gradient_1_1.
        assertEquals(ContextCompat.getColor(text, R.color.gradient_1_1), words.currentTextColor)
        // The overlay just added is the editor view's last child.
        val overlay = text.binding.photoEditoView.getChildAt(text.binding.photoEditoView.childCount - 1)
        // A drag from (10,10) to (40,30) must move the overlay by (30,20).
        touch(overlay, PointF(10f, 10f), PointF(40f, 30f))
        assertEquals(30f, overlay.translationX, 0.5f)
        assertEquals(20f, overlay.translationY, 0.5f)
        save(editor, crop, text)
        // The editor's intent carries the new pack's id; slot 1 is saved as 1.webp in that pack's
        // folder.
        val packId = editor.intent.getStringExtra(IntentConstants.createPackIdExtra)
        assertSticker(File(editor.filesDir, "$packId/1.webp"))
        val sticker = BitmapFactory.decodeFile(File(editor.filesDir, "$packId/1.webp").path)
        // A corner of the 512 square lies outside the 160x240 cut and stays transparent, while
        // (256,100) is on the red cut.
        assertEquals(0, Color.alpha(sticker.getPixel(5, 5)))
        assertTrue(Color.red(sticker.getPixel(256, 100)) > 200)
        val slot = editor.binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView
        // Once the result reaches the editor, slot 1 shows its preview.
        assertEquals(View.VISIBLE, slot.findViewById<View>(R.id.sticker_preview).visibility)
    }

    @Test
    fun aFreehandCutReachesTheTextScreenAndTheAutoCutAfterAdjusting() {
        val crop = pickForCell(openEditor(), 2)
        val view = crop.cropView!!
        // A triangle on the blue half: (220,20) → (380,20) → (300,280) → back.
        val corners = listOf(PointF(220f, 20f), PointF(380f, 20f), PointF(300f, 280f), PointF(220f, 20f))
        // Each of the three edges gives 10 points at tenths of its length, the end left to the
        // next edge, so the trail has 30 points and stops a tenth short of (220,20).
        val trail = corners.zipWithNext { a, b -> (0 until 10).map { PointF(a.x + (b.x - a.x) * it / 10, a.y + (b.y - a.y) * it / 10) } }
            .flatten().map { view.sourceToViewCoord(it.x, it.y)!! }
        drag(crop, *trail.toTypedArray())
        val text = textScreen(crop)
        val cut = text.picture()
        // The triangle's bounds: 380 - 220 = 160 wide and 280 - 20 = 260 high.
        assertEquals(160f, cut.width.toFloat(), 3f)
        assertEquals(260f, cut.height.toFloat(), 3f)
        // Near the bottom left of the bounds the triangle has narrowed towards its apex at
        // (300,280), so that pixel is outside and transparent.
        assertEquals(0, Color.alpha(cut.getPixel(2, cut.height - 3)))
        val inside = cut.getPixel(cut.width / 2, cut.height / 3)
        // A third of the way down the middle is inside the triangle: opaque blue.
        assertTrue(Color.alpha(inside) == 255 && Color.blue(inside) > 200 && Color.red(inside) < 60)

        // "Adjust" goes back to the crop screen, which stays for another cut: the automatic one.
        text.binding.tvMoveToAdjest.performClick()
        // The crop screen gets add-text's result after "Adjust" and must stay open rather than
        // finish.
        shadowOf(crop).receiveResult(text.intent, shadowOf(text).resultCode, shadowOf(text).resultIntent)
        assertFalse(crop.isFinishing)
        crop.binding.autoCropButton.performClick()
        // Lets the auto cut's work post back before the next add-text intent is read.
        runFor(300)
        // The auto cut hands add-text a picture as wide as the whole 400-pixel source.
        assertEquals(400, textScreen(crop).picture().width)
    }

    @Test
    fun aGivenPathIsShadedAndAnEmptySelectionSendsTheWholePicture() {
        val crop = pickForCell(openEditor(), 1)
        val view = crop.cropView!!
        val at = view.sourceToViewCoord(100f, 150f)!!
        // A 20x20 square in view coordinates around source point (100,150).
        view.setPath(Path().apply { addRect(at.x - 10, at.y - 10, at.x + 10, at.y + 10, Path.Direction.CW) })
        val frame = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(frame))
        // 20 view pixels right of the centre is outside the square, so the two pixels differ only
        // if the selection is drawn.
        assertNotEquals(frame.getPixel(at.x.toInt() + 20, at.y.toInt()), frame.getPixel(at.x.toInt(), at.y.toInt()))

        // An empty path with the flag set must send the whole picture, 400 wide.
        crop.onDrawFinished(Path(), true)
        assertEquals(400, textScreen(crop).picture().width)
    }

    @Test
    fun theRestoreScreenClipsToItsMaskShowsTheTrailAndPansAfterIt() {
        // The restore screen is started directly, with the picture in ImageHolder and its Uri in
        // the intent.
        ImageHolder.instance.put(BitmapFactory.decodeFile(picture().path))
        // The mask covers x 0 to 200, the red half, and reaches 2000 down, past the picture's 300
        // rows.
        val mask = Path().apply { addRect(0f, 0f, 200f, 2000f, Path.Direction.CW) }
        val intent = Intent(RuntimeEnvironment.getApplication(), RestoreCropActivity::class.java)
            .putExtra(IntentConstants.cropImageIntextKey, picture().toString())
            .putExtras(Bundle().apply { putBinder(IntentConstants.cropPathKey, ObjectBinder(mask)) })
        val view = Robolectric.buildActivity(RestoreCropActivity::class.java, intent).setup().get().binding.cropView
        fun frame() = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        waitFor { frame(); view.isReady }
        // A stroke along the picture's lower red part, inside the mask.
        val trail = (20..140 step 10).map { view.sourceToViewCoord(it.toFloat(), 280f)!! }
        touch(view, *trail.toTypedArray())
        val shown = frame()
        val blue = view.sourceToViewCoord(300f, 150f)!!
        // Source (300,150) is blue but outside the mask, so it must not show as blue.
        assertNotEquals(Color.BLUE, shown.getPixel(blue.x.toInt(), blue.y.toInt()))
        val y = trail[0].y.toInt()
        // Some pixel on the trail's row, between its first and last point, is no longer pure red,
        // so the trail is drawn.
        assertTrue((trail.first().x.toInt()..trail.last().x.toInt()).any { shown.getPixel(it, y) != Color.RED })
        // Lifted, the magnifier in a top corner is gone: no white dot at its centre.
        listOf(135, view.width - 135).forEach { assertNotEquals(Color.WHITE, shown.getPixel(it, 135)) }

        // After the stroke a drag pans the zoomed picture.
        view.setScaleAndCenter(2f, PointF(200f, 150f))
        frame()
        // A 100-pixel drag right moves about 50 source pixels at scale 2, from 200 towards 150, so
        // the check asks for under 180.
        touch(view, PointF(200f, 200f), PointF(250f, 200f), PointF(300f, 200f))
        frame()
        assertTrue(view.center!!.x < 180f)
    }

    @Test
    fun theTrayIsSavedTheSameWay() {
        val editor = openEditor()
        val crop = pickForCell(editor, 0)
        // Skip sends the whole picture uncut, hence the 400 width below.
        crop.binding.skipButton.performClick()
        val text = textScreen(crop)
        assertEquals(400, text.picture().width)
        addText(text, "Cats")
        save(editor, crop, text)
        val packId = editor.intent.getStringExtra(IntentConstants.createPackIdExtra)
        // The tray is saved as TinnyIcon.webp in the pack's folder.
        val tray = File(editor.filesDir, "$packId/TinnyIcon.webp")
        assertSticker(tray)
        val cell = editor.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, cell.findViewById<View>(R.id.tray_preview).visibility)
        // The book's pack must point its tray at the same file that was written.
        assertEquals(Uri.fromFile(tray), GlobalContext.get().get<StickerBook>().getStickerPackById(packId).trayImageUri)
    }
}
