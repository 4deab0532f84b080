/*
 * Shows an AlertDialog with one text field. On OK, any non-empty text goes to the hosting activity
 * through TextInputListener.
 */
package ralnodor.stickersforwhatsapp.views.addtextactivity

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ralnodor.stickersforwhatsapp.R

/** Asks for a plain text; the screen that shows it gets the text through [TextInputListener]. */
class TextEditDialog : DialogFragment() {

    /**
     * Must be implemented by the activity itself; a parent fragment is never asked.
     */
    interface TextInputListener {
        fun onTextInput(text: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext())
        input.setHint(R.string.layout_tap_to_type)
        return AlertDialog.Builder(requireContext())
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val text = input.text.toString()
                // An empty entry, or an activity without the listener, closes the dialog silently.
                if (text.isNotEmpty()) (activity as? TextInputListener)?.onTextInput(text)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        fun show(fm: FragmentManager): TextEditDialog {
            val dialog = TextEditDialog()
            // The simple class name is used as the fragment tag.
            dialog.show(fm, TextEditDialog::class.java.simpleName)
            return dialog
        }
    }
}
