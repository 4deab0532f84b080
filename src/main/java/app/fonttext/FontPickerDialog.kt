/*
 * Shows a full-screen dialog where the user types text, picks a text and outline colour style from
 * a horizontal list, and cycles fonts by tapping a preview label, then passes the result to a
 * listener. Callers open it through the companion factories, which pack the text, style and
 * optional font into the arguments bundle. onViewCreated reads those arguments back, builds the
 * fixed font list and applies the style and typeface to the StrokedEditText. fontIndex is the
 * shared state: the incoming font sets it, onNextFontClicked advances it, and the confirm button
 * uses it to choose the reported font.
 */
package app.fonttext

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sticker.StickerViewModel
import com.applovin.mediation.ads.MaxAdView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.AdsHelper
import ralnodor.stickersforwhatsapp.views.addtextactivity.image_utils.StrokedEditText

class FontPickerDialog : DialogFragment() {

    /**
     * sharedViewModel resolves the view model from the host activity's scope, so the dialog sees
     * the same instance as the activity; it is only read here for the ad checks.
     */
    val viewModel: StickerViewModel by sharedViewModel()

    companion object {

        // Used as the fragment manager tag in both factories.
        val TAG = FontPickerDialog::class.java.simpleName


        // The default style, a green-to-blue vertical gradient with yellow text and outline
        // colours, is built with the caller's activity as the colour context. An explicit null
        // skips styling, and the listener is then not called unless a style is picked from the
        // list.
        fun showWithText(appCompatActivity: AppCompatActivity, inputText: String = "", colorStyle: GradientItem? =
            GradientItem(
                    LinearGradient(
                        0f,
                        0f,
                        0f,
                        20f,
                        intArrayOf(Color.GREEN, Color.BLUE),
                        floatArrayOf(0f, 1f),
                        Shader.TileMode.CLAMP
                    ),
                    R.drawable.color_gradient_3,
                    ContextCompat.getColor(appCompatActivity, R.color.material_yellow_500),
                    ContextCompat.getColor(appCompatActivity, R.color.material_yellow_600)
                )
        ): FontPickerDialog {
            val arguments = Bundle()
            arguments.putString("extra_input_text", inputText)
            arguments.putSerializable("extra_color_code", colorStyle)
            val dialogFragment = FontPickerDialog()
            dialogFragment.arguments = arguments
            // The dialog is shown before it is returned, so the caller sets the listener on the
            // returned instance after show; that works because the listener is only read when
            // confirm is tapped.
            dialogFragment.show(appCompatActivity.supportFragmentManager, TAG)
            return dialogFragment
        }

        // Unlike showWithText, colorStyle has no default and fonts is stored under "Fonts", which
        // onViewCreated applies after the built-in Bold default.
        fun showWithFonts(appCompatActivity: AppCompatActivity, inputText: String,colorStyle: GradientItem?,fonts: LabeledValue?): FontPickerDialog {
            val arguments = Bundle()
            arguments.putString("extra_input_text", inputText)
            arguments.putSerializable("extra_color_code", colorStyle)
            arguments.putSerializable("Fonts", fonts)
            val dialogFragment = FontPickerDialog()
            dialogFragment.arguments = arguments
            dialogFragment.show(appCompatActivity.supportFragmentManager, TAG)
            return dialogFragment
        }


    }

    private var inputMethodManager: InputMethodManager? = null
    private var editText: StrokedEditText? = null
    private var colorStyle: GradientItem? = null
    private var listener: OnTextConfirmedListener? = null
    private var confirmButton: ImageView? = null
    private var cancelButton: ImageView? = null
    private var previewText: TextView? =null
    /**
     * Filled by populateFonts in onViewCreated; entries are matched by fontName prefix and loaded
     * from assets by label.
     */
    private var fontList: ArrayList<LabeledValue>? =null
    /**
     * Only used while onViewCreated applies the starting typeface; confirm reports
     * fontList[fontIndex] instead.
     */
    private var selectedFont: LabeledValue? =null
    /**
     * Index into fontList of the font shown, reported on confirm; stays 0 only if no later step
     * sets it.
     */
    private var fontIndex = 0

    /**
     * Called at most once per confirm, and only with non-empty text and a non-null colour style.
     */
    interface OnTextConfirmedListener {
        fun onTextConfirmed(text: String?, colorStyle: GradientItem?, fonts: LabeledValue?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_add_text, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Full width and height plus a transparent background let the fragment layout fill the
            // screen without the default dialog frame.
            dialog.window!!.setLayout(width, height)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list must exist before populateFonts, which adds to it through a non-null assertion.
        fontList = ArrayList()
        populateFonts()

        editText = view.findViewById(R.id.edit_text)
        inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        confirmButton = view.findViewById(R.id.confirm_button)
        cancelButton = view.findViewById(R.id.cancel_button)
        previewText = view.findViewById(R.id.preview_text)


        try {
            // Index 1 is the "Bold" entry, so by default the text is bold and the matching loop
            // below sets fontIndex to 1; the catch only covers a list shorter than two entries.
            selectedFont = fontList!![1]
        } catch (e: java.lang.Exception) {
        }
        previewText!!.setOnClickListener(OnClickListener { v -> onNextFontClicked(v) })
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)
        val adapter = GradientAdapter(activity!!)
        adapter.setOnItemClickListener(object: GradientAdapter.OnItemClickListener {
            override fun onItemClick(item: GradientItem) {
                applyStyle(item)
            }

        })
        editText!!.requestFocus()
        recyclerView.adapter = adapter
        val arguments = arguments
        // Matching branches below set the stroke width to 3 px and convert textColour and
        // outlineColour with toInt() before applying them.
        colorStyle = arguments!!.getSerializable("extra_color_code") as GradientItem?
        if (colorStyle != null) {
            editText!!.setStrokeWidth(TypedValue.COMPLEX_UNIT_PX, 3f)
            editText!!.setTextColor(colorStyle!!.textColour.toInt())
            editText!!.setStrokeColor(colorStyle!!.outlineColour.toInt())
        }
        editText!!.setText(arguments.getString("extra_input_text"))
        val fonts = arguments.getSerializable("Fonts") as LabeledValue?
        if (selectedFont != null) {
            try {
                // Prefix checks are case-sensitive, so "Bold" matches only the entry whose
                // fontName starts with a capital B. A "Simple" prefix keeps the current typeface,
                // and any other name is loaded from assets by its label.
                if (selectedFont!!.fontName.startsWith("Bold", false)) {
                    editText!!.typeface = Typeface.DEFAULT_BOLD
                } else if (selectedFont!!.fontName.startsWith("Simple", false)) {
                } else {
                    try {
                        previewText!!.text = (selectedFont!!.fontName)
                        val tf = Typeface.createFromAsset(previewText!!.context.assets, selectedFont!!.label)
                        previewText!!.typeface = tf
                        editText!!.typeface = tf
                    } catch (s: Exception) {
                    }
                }
                // remember the position of the selected font
                for (i in fontList!!.indices) {
                    // The loop does not break, so the last entry whose fontName starts with the
                    // chosen name wins; with the default, only index 1 matches.
                    if (fontList!![i].fontName.startsWith(selectedFont!!.fontName, false)) {
                        fontIndex = i
                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }
        // The "Fonts" argument is applied after the default, so its typeface and fontIndex replace
        // the ones set from selectedFont.
        if (fonts != null) {
            try {
                // Example: a font whose fontName is "Minya" is loaded from assets and matches
                // index 9, so fontIndex becomes 9. A name that matches no entry leaves fontIndex
                // at 1 while the typeface shows the passed font.
                selectedFont = fonts
                if (fonts!!.fontName.startsWith("Bold", false)) {
                    editText!!.typeface = Typeface.DEFAULT_BOLD
                } else if (fonts!!.fontName.startsWith("Normal", false)) {
                    editText!!.typeface = Typeface.DEFAULT
                } else if (fonts!!.fontName.startsWith("Simple", false)) {
                } else {
                    try {
                        previewText!!.text = (fonts!!.fontName)
                        val tf = Typeface.createFromAsset(previewText!!.context.assets, fonts!!.label)
                        previewText!!.typeface = tf
                        editText!!.typeface = tf
                    } catch (s: Exception) {
                    }
                }
                // remember the position of the selected font
                for (i in fontList!!.indices) {
                    if (fontList!![i].fontName.startsWith(fonts!!.fontName, false)) {
                        fontIndex = i
                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }
        // Hiding the keyboard is best effort; dismiss runs even if the window token lookup throws.
        cancelButton!!.setOnClickListener(OnClickListener {
            try {
                if (activity != null) {
                    val manager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(requireView().windowToken, 0)
                }
            } catch (s: java.lang.Exception) {
            }
            dismiss()
        })
        // Paired with the earlier requestFocus so the keyboard opens on the edit text as the
        // dialog appears.
        inputMethodManager!!.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        confirmButton!!.setOnClickListener(OnClickListener { v ->
            inputMethodManager!!.hideSoftInputFromWindow(v.windowToken, 0)
            // The dialog is dismissed before the text is read, so empty text closes it silently
            // without calling the listener.
            dismiss()
            try {
                val text = editText!!.text.toString()
                if (TextUtils.isEmpty(text)) {
                    return@OnClickListener
                }
                if (listener != null && colorStyle != null) {
                    // The font is taken from fontList by fontIndex, so preview taps decide what is
                    // reported, not selectedFont.
                    listener!!.onTextConfirmed(text, colorStyle, fontList!![fontIndex])
                }
            } catch (s: java.lang.Exception) {
            }
        })


        // The ad is loaded only when isEnabled() is false and the config flag is set. Each lookup
        // is null-checked, so a layout without the holder simply shows no ad.
        if (!viewModel.isEnabled() && viewModel.getAddTextConfig().getAdd_text_fragment_native_enable()) {
            val shimmer = view.findViewById<View>(R.id.shimmerHolder)
            if (shimmer != null) {
                val adView = shimmer.findViewById<MaxAdView>(R.id.lyt_native)
                if (adView != null) {
                    if (context != null) {
                        // requireContext is only reached after the null check on context, so it
                        // does not throw here.
                        AdsHelper.loadAdView(adView, requireContext())
                    }
                }
            }
        }
    }

    private fun onNextFontClicked(v: View) {
        try {
            // fontIndex moves before the asset load, so if createFromAsset throws, the index still
            // advances while the typeface stays unchanged.
            fontIndex = fontIndex + 1
            if (fontIndex < fontList!!.size) {
                if (fontList!![fontIndex].fontName.startsWith("Bold", false)) {
                    previewText!!.text = (fontList!![fontIndex].fontName)
                    previewText!!.typeface = Typeface.DEFAULT_BOLD
                    editText!!.typeface = Typeface.DEFAULT_BOLD
                } else {
                    // try custom fonts
                    val tf = Typeface.createFromAsset(previewText!!.context.assets, fontList!![fontIndex].label)
                    previewText!!.text = (fontList!![fontIndex].fontName)
                    previewText!!.typeface = tf
                    editText!!.typeface = tf
                }
            } else {
                // wrap around to the entry after "Normal"
                fontIndex = 1
                if (fontList!![fontIndex].fontName.startsWith("Bold", false)) {
                    previewText!!.text = (fontList!![fontIndex].fontName)
                    previewText!!.typeface = Typeface.DEFAULT_BOLD
                    editText!!.typeface = Typeface.DEFAULT_BOLD
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    fun setOnTextConfirmedListener(listener: OnTextConfirmedListener?) {
        this.listener = listener
    }


    /**
     * Also runs from the gradient list click, so a style picked there replaces a null or incoming
     * style and makes confirm possible.
     */
    private fun applyStyle(colorStyle: GradientItem) {
        this.colorStyle = colorStyle
        val selected = editText!!.selectionStart
        // Setting the same text again resets the cursor, so the selection start is saved first and
        // restored after.
        editText!!.setText(editText!!.text)
        editText!!.setSelection(selected)
        editText!!.setStrokeWidth(TypedValue.COMPLEX_UNIT_PX, 3f)
        editText!!.setTextColor(colorStyle.textColour.toInt())
        editText!!.setStrokeColor(colorStyle.outlineColour.toInt())
    }

    /**
     * The order is relied on: "Normal" must stay at 0 and "Bold" at 1 for the default selection
     * and the wrap-around. fontList must be assigned before this call.
     */
    fun populateFonts() {
        // "Normal" and "Bold" are the only entries handled without an asset load; every later
        // entry's label is a font file name passed to Typeface.createFromAsset.
        fontList!!.add(LabeledValue("Normal", "Normal"))
        fontList!!.add(LabeledValue("Bold", "Bold"))
        fontList!!.add(LabeledValue("bethellen.otf", "bethellen"))
        fontList!!.add(LabeledValue("chilanka_regular.ttf", "Chilanka Regular"))
        fontList!!.add(LabeledValue("duality.ttf", "Uality"))
        fontList!!.add(LabeledValue("helvetica_bold.ttf", "Helvetica bold"))
        fontList!!.add(LabeledValue("helvetica_regular.otf", "Helvetica Regular"))
        fontList!!.add(LabeledValue("karumbi_regular.ttf", "Karumbi Regular"))
        fontList!!.add(LabeledValue("manjari_regular.otf", "Manjari Regular"))
        fontList!!.add(LabeledValue("minya.ttf", "Minya"))
        fontList!!.add(LabeledValue("pricedown.ttf", "Pricedown"))
        fontList!!.add(LabeledValue("roboto_bold.ttf", "Roboto Bold"))
        fontList!!.add(LabeledValue("roboto_medium.ttf", "Roboto Medium"))
        // Fourteen entries, so a fontIndex of 14 is the point where onNextFontClicked wraps
        // around.
        fontList!!.add(LabeledValue("roboto_regular.ttf", "Roboto Regular"))
    }

}
