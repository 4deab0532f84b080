/*
 * Lists sticker packs from the activity-shared ThumbnailViewModel in a RecyclerView, and switches
 * to an empty state with an icon, title and create button when there are none. onViewCreated
 * registers observers for the pack list and the delete result, then asks for a load. A true delete
 * result triggers another load, so the list refreshes after each deletion. showDeleteDialog and
 * reloadPacks are entry points for outside callers; confirming the dialog calls deletePack, and
 * its outcome returns through the delete-result observer.
 */
package app.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.databinding.ResultListBinding
import app.stickers.ui2.StickerPackAdapter
import app.viewmodel.ThumbnailViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import ralnodor.stickersforwhatsapp.AppOpenManager
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.views.createnewstickersactivity.CreateNewPackActivity
import ralnodor.stickersforwhatsapp.views.showcreateownpackactivity.ShowCreateStickerPackActivity
import ralnodor.stickersforwhatsapp.wacode.StickerPack

class StickerPacksFragment : Fragment(){

    /**
     * Set in onCreateView, while rvCreated is set in onViewCreated; reading either one earlier
     * throws.
     */
    lateinit var binding: ResultListBinding
    lateinit var rvCreated: RecyclerView
    /**
     * Created once with the fragment, so a recreated view attaches the same adapter instance to
     * its new RecyclerView.
     */
    private var adapter = StickerPackAdapter()

    // View model shared with the hosting activity
    private val viewModel: ThumbnailViewModel by activityViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false; the fragment manager attaches binding.root to the container.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_view_own_created_sticker_pack, container, false);
        return binding.root
    }
    /**
     * Nothing is reloaded here; loads come only from onViewCreated, a true delete result and
     * reloadPacks.
     */
    override fun onResume() {
        super.onResume()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvCreated = view.findViewById(R.id.rvCreatedStickers)
        rvCreated.layoutManager = LinearLayoutManager(context)
        rvCreated.adapter = adapter
        // Observed with this fragment's view as lifecycle owner, so the observers go with the view
        // and a recreated view adds its own.
        viewModel.getPacks().observe(viewLifecycleOwner, ::onPacksChanged)
        // The observer is registered first, so the packs this load produces reach onPacksChanged.
        viewModel.loadPacks()
        // Receives the outcome of deletePack, which is called from onDeleteConfirmed.
        viewModel.getDeleteResult().observe(viewLifecycleOwner, ::onDeleteRequested)
        binding.createStickerPackBtnCreate.setOnClickListener(::onCreatePackClicked)
    }

    private fun onDeleteRequested(delete: Boolean?){
        // Only true reloads the list; false leaves the current packs as they are.
        if (delete!!) viewModel.loadPacks()
    }

    private fun onDeleteConfirmed(id: String, dialog: DialogInterface, which: Int){
        // The result is not returned here; it arrives later through getDeleteResult and
        // onDeleteRequested.
        viewModel.deletePack(id)
        Analytics.tag("Delete_Pack_event").log("User click on delete pack event")
        // The which argument is ignored; any positive click closes the dialog after the delete is
        // requested.
        dialog.cancel()
    }

    private fun onDeleteCancelled(dialog: DialogInterface, which: Int){
        dialog.cancel()
    }

    private fun onCreatePackClicked(view: View){
        binding.createStickerPackBtnCreate.removeDoubleClick()
        Analytics
            .tag("Create_Pack_event")
            .log("Create Sticker pack event clicked")

        // Same flow as CreatePackFragment: a null context skips the launch, and the result goes to
        // the hosting activity's onActivityResult.
        context?.let {
            val createPackIntent = Intent(context, CreateNewPackActivity::class.java)
            val requestId = ShowCreateStickerPackActivity.generateRequestId()
            AppOpenManager.onInternalNavigation()
            (it as Activity).startActivityForResult(createPackIntent, requestId)
        }
    }

    /**
     * A null value is ignored. An empty list shows the empty state. Any other list shows the
     * RecyclerView and hands the packs to the adapter.
     */
    private fun onPacksChanged(packs: ArrayList<StickerPack>?){
        packs?.let {
            if(packs.isEmpty()){
                binding.listView.visibility = View.GONE
                binding.iconImage.visibility = View.VISIBLE
                binding.titleText.visibility = View.VISIBLE
                binding.createStickerPackBtnCreate.visibility = View.VISIBLE
            }else{
                binding.listView.visibility = View.VISIBLE
                binding.iconImage.visibility = View.GONE
                binding.titleText.visibility = View.GONE
                binding.createStickerPackBtnCreate.visibility = View.GONE
                // The adapter is only updated in this branch, so after the last pack is deleted it
                // still holds the earlier packs while the list is hidden.
                adapter.submitPacks(packs)
            }
        }
    }

    fun showDeleteDialog(id: String, packName: String){
        // requireContext throws IllegalStateException if the fragment is not attached.
        val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle);
        var dialogContent: String = getString(R.string.dialogDeleteContent)
        // The pack name is appended directly after the resource text, so the message is the
        // content string followed immediately by the name.
        dialogContent += packName
        dialogBuilder.setMessage(dialogContent)
        // Back or an outside tap dismisses the dialog without deleting anything.
        dialogBuilder.setCancelable(true)
        dialogBuilder.setPositiveButton(getString(R.string.dialogPositiveYes),
            DialogInterface.OnClickListener { dialog, which -> onDeleteConfirmed(id, dialog, which) })
        dialogBuilder.setNegativeButton(getString(R.string.dialogNeagtiveNo),
            DialogInterface.OnClickListener { dialog, which -> onDeleteCancelled(dialog, which) })

        val alert = dialogBuilder.create()
        alert.show()
    }

    /**
     * The reloaded packs reach onPacksChanged through the observer registered in onViewCreated.
     */
    fun reloadPacks(){
        viewModel.loadPacks()
    }
}
