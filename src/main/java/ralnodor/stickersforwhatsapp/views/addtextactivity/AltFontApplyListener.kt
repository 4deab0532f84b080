/*
 * Applies a later edit from the font picker to an overlay that AltFontSelectionListener already
 * created. It stores the new text, gradient and font back on that listener so the next single tap
 * reopens the picker with them. It then restyles the overlay's TextView in place instead of
 * creating a new view.
 */
package ralnodor.stickersforwhatsapp.views.addtextactivity

import android.graphics.Typeface
import app.analytics.Analytics
import app.fonttext.FontPickerDialog
import app.fonttext.GradientItem
import app.fonttext.LabeledValue
import ralnodor.stickersforwhatsapp.utils.gifutils.TextViewOutlineRecent

class AltFontApplyListener(private val listener: AltFontSelectionListener, private val tv_text: TextViewOutlineRecent,private val activity: AddTextActivity) : FontPickerDialog.OnTextConfirmedListener {
    override fun onTextConfirmed(
        newText: String?,
        newGradient: GradientItem?,
        newFont: LabeledValue?
    ) {
        try {
            Analytics.tag("Add_text_E_font&color")
                .log("User use font ${newFont?.label} and color ${newGradient?.textColour}")
            // Inside apply, text, gradient and font resolve to the listener's properties, which is
            // why the parameters carry the new prefix. These are written before the view changes.
            // With a null gradient the fields are already updated, the !! then throws after only
            // the text was set, and the catch swallows it.
            listener.apply {
                text = newText
                gradient = newGradient
                font = newFont
                tv_text.text = text
                tv_text.setTextColor(gradient!!.textColour)
                tv_text.outlineSize = 10
                tv_text.setOutlineColor(gradient!!.outlineColour)
                // A "Normal" font goes back to the default typeface, undoing an earlier bold or
                // asset font. A null font changes nothing.
                font?.let {
                    // "Normal" is checked before "Bold", so a name containing both resets to
                    // DEFAULT. A name containing neither loads its label as an asset font path.
                    if (it.fontName.contains("Normal") == false) {
                        if (it.fontName.contains("Bold") == true) {
                            tv_text.typeface = Typeface.DEFAULT_BOLD
                        } else {
                            tv_text.typeface = Typeface.createFromAsset(activity.assets, it.label)
                        }
                    } else {
                        tv_text.typeface = Typeface.DEFAULT
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
