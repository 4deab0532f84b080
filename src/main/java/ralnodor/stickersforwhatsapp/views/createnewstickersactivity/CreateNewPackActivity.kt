/*
 * Runs a single form in one of two modes, chosen by whether the edit id extra is present. onCreate
 * fills the title, fields and button text for that mode, and onSaveClicked checks the fields. The
 * save then goes to the view model: editPack with the existing id, or createPack with a new id.
 * The two LiveData observers finish the flow. created opens the sticker editor for the new pack,
 * and edited returns RESULT_OK.
 */
package ralnodor.stickersforwhatsapp.views.createnewstickersactivity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.databinding.NoteEditorBinding
import app.sticker.viewmodel.StickerPackViewModel
import base.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.IntentConstants
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.views.createstickersactivity.CreateStickersActivity

/**
 * The name and publisher form of an own pack. Without extras it creates the pack and opens its
 * editor; with the edit extras it changes that pack's name and publisher and returns RESULT_OK
 * with an Intent.
 */
class CreateNewPackActivity : BaseActivity() {
    lateinit var binding: NoteEditorBinding
    private val viewModel: StickerPackViewModel by viewModel()
    /**
     * Null means create mode; otherwise it is the identifier of the pack being edited.
     */
    private var editId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_new_pack)
        applyWindowInsets(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Both the fields and the button text come from the edit extras, so the user changes
        // values that are already filled in.
        editId = intent.getStringExtra(IntentConstants.editStickerIdKey)
        if (editId != null) {
            supportActionBar?.title = getString(R.string.edit_sticker_pack)
            binding.packNameInput.setText(intent.getStringExtra(IntentConstants.editStickerNameKey))
            binding.publisherInput.setText(intent.getStringExtra(IntentConstants.editPublisherKey))
            binding.createButton.text = getString(R.string.layout_save)
        } else {
            supportActionBar?.title = getString(R.string.title_create_sticker_pack)
        }
        binding.createButton.setOnClickListener { onSaveClicked() }
        // created carries the new pack's id at index 0 and its name at index 1.
        viewModel.created.observe(this) { openEditor(it[0], it[1]) }
        viewModel.edited.observe(this) {
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    private fun onSaveClicked() {
        val name = binding.packNameInput.text.toString().trim()
        val publisher = binding.publisherInput.text.toString().trim()
        // The values are trimmed first, so a field holding only spaces counts as empty and nothing
        // is saved.
        if (name.isEmpty() || publisher.isEmpty()) {
            Toast.makeText(this, getString(R.string.pack_name_publisher_needed), Toast.LENGTH_SHORT).show()
            return
        }
        binding.createButton.removeDoubleClick()
        val id = editId
        if (id != null) {
            viewModel.editPack(id, name, publisher)
        } else {
            // The current time in milliseconds, as a string, becomes the new pack's identifier, so
            // packs made at different moments get different ids.
            viewModel.createPack(System.currentTimeMillis().toString(), name, publisher, this)
        }
    }

    private fun openEditor(id: String, name: String) {
        val intent = Intent(this, CreateStickersActivity::class.java)
        intent.putExtra(IntentConstants.createPackIdExtra, id)
        intent.putExtra(IntentConstants.createPackNameExtra, name)
        // created carries no publisher, so it is read again from the field, trimmed as it was when
        // saved.
        intent.putExtra(IntentConstants.createPackPublisherExtra, binding.publisherInput.text.toString().trim())
        // The screen that asked for this form gets the editor's result, so its list reloads on return.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        startActivity(intent)
        // The form closes, so going back from the editor skips it.
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the form without saving.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
