/*
 * Gives the plain-text overlays from onTextInput a single-tap toggle of their edit border and
 * close icon, with the state kept in the frame's tag. A long press does nothing.
 */
package ralnodor.stickersforwhatsapp.views.addtextactivity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.fonttext.DragTouchListener
import ralnodor.stickersforwhatsapp.R

class TextFrameTouchCallback(
    private val main_frame: FrameLayout,
    private val imgClose: ImageView
) : DragTouchListener.Callback {

    @Suppress("DEPRECATION")
    override fun onLongPress() {
        // Not Necessary
    }

    @Suppress("DEPRECATION")
    override fun onSingleTap() {
        // Only a tag of true counts as shown, so the untagged frame's first tap shows the border
        // and close icon and stores true.
        val isShowing = main_frame.tag == true
        main_frame.setBackgroundResource(
            if (isShowing) 0 else R.drawable.rounded_frame_border
        )
        imgClose.visibility = if (isShowing) View.GONE else View.VISIBLE
        main_frame.tag = !isShowing
    }
}
