/*
 * Handles gestures on an overlay made by FontSelectionListener. A single tap reopens the font
 * picker with the overlay's stored text, gradient and font, and FontApplyListener applies the
 * confirmed result. A long press shows or hides the edit border and close icon.
 */
package ralnodor.stickersforwhatsapp.views.addtextactivity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.analytics.Analytics
import app.fonttext.DragTouchListener
import app.fonttext.FontPickerDialog
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.gifutils.TextViewOutlineRecent

class TextEditCallback(
    private val activity: AddTextActivity,
    private val fontListener: FontSelectionListener,
    private val tv_text: TextViewOutlineRecent,
    private val main_frame: FrameLayout,
    private val imgClose: ImageView
) : DragTouchListener.Callback {

    @Suppress("DEPRECATION", "NULL_FOR_NONNULL_TYPE", "UNUSED_ANONYMOUS_PARAMETER")
    override fun onSingleTap() {
        Analytics.tag("Add_text_A_Edit_text").log("User click on edit text")

        // text!! requires a stored non-null text, so a null one throws before the picker opens.
        FontPickerDialog.showWithFonts(
            activity, fontListener.text!!, fontListener.gradient, fontListener.font
        ).setOnTextConfirmedListener(
            FontApplyListener(fontListener,tv_text,activity)
        )
    }

    @Suppress("DEPRECATION")
    override fun onLongPress() {
        Analytics.tag("Add_text_A_long_press").log("User click on Long press")
        // The frame's tag is the toggle state: only Boolean true means shown, so the initial null
        // counts as hidden. The first long press therefore adds the border, shows the close icon
        // and stores true; the next reverses all three.
        val isShowing = main_frame.tag == true
        main_frame.setBackgroundResource(
            if (isShowing) 0 else R.drawable.rounded_frame_border
        )
        imgClose.visibility = if (isShowing) View.GONE else View.VISIBLE
        main_frame.tag = !isShowing
    }
}
