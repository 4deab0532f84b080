/*
 * Shows a GIF's frames one at a time and lets the user pick one. onViewCreated asks the view model
 * to decode the path from the "imageUri" argument. Until the frames arrive, the seek bar and the
 * use-frame button stay disabled. The observer then maps seek bar positions to frame indices.
 * openCrop writes the chosen frame to the cache as a PNG and hands its path to the hosting
 * SearchActivity. The decoded frames live in StickerController's LiveData, so onDestroyView clears
 * them.
 */
package ralnodor.stickersforwhatsapp.utils.gifutils

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.databinding.EditorBindingBase
import com.ixdarex.android.demo.search.activity.SearchActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import ralnodor.stickersforwhatsapp.R
import java.io.File

/**
 * The frame picker of a web GIF (argument "imageUri"): the seek bar steps through its frames, and
 * the frame shown, saved as a PNG in the cache, goes on to the crop screen.
 */
class GifCropDialogFragment : DialogFragment() {

    /**
     * Supplied by Koin. resultLiveData belongs to the shared StickerController, not to this
     * fragment.
     */
    private val viewModel: GifPlayerViewModel by viewModel()

    private lateinit var binding: EditorBindingBase

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_gif_frg, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists only from onStart, so the full-screen size is set here rather
        // than in onCreateView.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val useFrame = view.findViewById<View>(R.id.gif_use_frame)
        binding.closeImage.setOnClickListener { dismiss() }
        // Both stay disabled until frames arrive, so the seek bar and button cannot refer to
        // frames that do not exist yet.
        binding.seekBar.isEnabled = false
        useFrame.isEnabled = false
        viewModel.resultLiveData.observe(viewLifecycleOwner) { result ->
            @Suppress("UNCHECKED_CAST")
            val frames = result as? ArrayList<Bitmap>
            // A result that is not a bitmap list, or an empty one, leaves the controls disabled.
            if (frames.isNullOrEmpty()) return@observe
            // Positions run from 0 to the last index; for 12 frames, max is 11, so progress always
            // selects a valid frame.
            binding.seekBar.max = frames.size - 1
            binding.seekBar.isEnabled = true
            useFrame.isEnabled = true
            // Shows the frame at the current position, which is 0 on the first load.
            binding.backgroundImage.setImageBitmap(frames[binding.seekBar.progress])
            binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    binding.backgroundImage.setImageBitmap(frames[progress])
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            // The frame under the seek bar at the moment of the tap goes to the crop screen.
            useFrame.setOnClickListener { openCrop(frames[binding.seekBar.progress]) }
        }
        // The argument is required; a missing "imageUri" throws here.
        viewModel.loadGifFrames(requireArguments().getString("imageUri")!!)
    }

    private fun openCrop(frame: Bitmap) {
        // The time in the name keeps frames picked one after another from overwriting each other.
        val file = File(requireContext().cacheDir, "gif_frame_${System.currentTimeMillis()}.png")
        // PNG is lossless, so the quality value 100 has no effect on it.
        file.outputStream().use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
        (requireActivity() as SearchActivity).openCropActivity(file.path)
        dismiss()
    }

    override fun onDestroyView() {
        // The LiveData outlives this view, so it is cleared here; otherwise the next dialog would
        // first receive these old frames.
        viewModel.clearResultLiveData()
        super.onDestroyView()
    }
}
