/*
 * Creates a new text overlay when the font picker that onCreate opens for an image-less session
 * confirms. It inflates view_photo_text, styles the outlined TextView from the chosen text,
 * gradient and font, and wires the close icon and a drag listener carrying a TextEditCallback. It
 * then hands the view to addViewToCanvas. The public fields keep the chosen values for this
 * overlay: TextEditCallback reads them to seed the picker and FontApplyListener writes edits back
 * into them.
 */
package ralnodor.stickersforwhatsapp.views.addtextactivity

import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import app.analytics.Analytics
import app.fonttext.FontPickerDialog
import app.fonttext.GradientItem
import app.fonttext.LabeledValue
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.gifutils.TextViewOutlineRecent

@Suppress("EXPERIMENTAL_UNSIGNED_LITERALS", "EXPERIMENTAL_IS_NOT_ENABLED")
class FontSelectionListener(
    private val activity: AddTextActivity
) : FontPickerDialog.OnTextConfirmedListener {
    /**
     * These are the current values of the overlay this listener made, and stay null until
     * onTextConfirmed runs.
     */
    var text: String? = null
    var gradient: GradientItem? = null
    var font: LabeledValue? = null

    @Suppress(
        "DEPRECATION",
        "NULL_FOR_NONNULL_TYPE",
        "UNUSED_ANONYMOUS_PARAMETER",
        "EXPERIMENTAL_API_USAGE"
    )
    override fun onTextConfirmed(text: String?, gradient: GradientItem?, font: LabeledValue?) {
        Analytics.tag("Add_text_A_font&color")
            .log("User use font ${font?.label} and color ${gradient?.textColour}")

        val view = LayoutInflater.from(activity).inflate(R.layout.view_photo_text, null)

        val tv_text = view.findViewById<TextViewOutlineRecent>(R.id.tv_photo_text)
        val imgClose = view.findViewById<ImageView>(R.id.imgPhotoEditorClose)
        val main_frame = view.findViewById<FrameLayout>(R.id.main_frame)

        this.gradient = gradient
        this.text = text
        this.font = font
        // A null text keeps the text defined in the layout.
        text?.let { tv_text.text = text }
        tv_text.outlineSize = 10
        // gradient must be non-null; a null one throws before the overlay reaches the canvas,
        // uncaught in this method.
        tv_text.setTextColor(this.gradient!!.textColour)
        tv_text.setOutlineColor(this.gradient!!.outlineColour)
        // A null font makes the safe-call chain null rather than false, so it behaves like
        // "Normal" and keeps the layout typeface. "Bold" selects DEFAULT_BOLD, and any other font
        // name loads its label from assets.
        if (font?.fontName?.contains("Normal") == false) {
            if (font?.fontName?.contains("Bold") == true) {
                tv_text.typeface = Typeface.DEFAULT_BOLD
            } else {
                tv_text.typeface = Typeface.createFromAsset(activity.assets, font?.label)
            }
        }
        imgClose.setOnClickListener {
            activity.photoEditorView.removeView(view)
        }
        // Each overlay gets a separate DragTouchListener, tying its callback to this overlay's
        // frame and close icon.
        val touchListener = activity.createDragListener(true, 10f)
        touchListener!!.setCallback(TextEditCallback(activity, this@FontSelectionListener, tv_text, main_frame, imgClose))
        view.setOnTouchListener(touchListener)
        activity.addViewToCanvas(view)
    }
}
