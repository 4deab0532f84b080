/*
 * Shows the saved sticker packs held by a shared view model in a RecyclerView, and switches to an
 * empty-state text plus an optional native ad when there are none. The list is refreshed from
 * three places: the LiveData observer, download-complete callbacks from DownloadingManager, and
 * onResume. Each one copies the view model's packs into displayedPacks and hands them to the
 * adapter together with the ad settings. search filters displayedPacks into a ListView of names,
 * and openPackList exports those matches to a list activity. Views are looked up in onViewCreated,
 * so every callback that touches them depends on that having run first.
 */
package app.home.server

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EmptyStateBinding
import app.stickerlist.SavedPacksAdapter
import app.stickerlist.StickerPackAdapter
import app.viewmodel2.StickerPackViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.data.serverresponce.StickerPacks
import ralnodor.stickersforwhatsapp.manager.DownloadingManager
import ralnodor.stickersforwhatsapp.utils.NativeAdRenderer
import ralnodor.stickersforwhatsapp.utils.NetworkUtils
import ralnodor.stickersforwhatsapp.views.saveddetailactivity.StickerPackDetailsActivity
import ralnodor.stickersforwhatsapp.views.stickerpacklistactivity.StickerPackListActivity
import ralnodor.stickersforwhatsapp.wacode.StickerPack

class SavedStickerFragment() : Fragment() {

    /**
     * Created once per fragment instance and attached to the recycler view in onViewCreated; every
     * refresh passes it displayedPacks.
     */
    val adapter = SavedPacksAdapter()
    val viewModel: StickerPackViewModel by sharedViewModel()
    private val allPacks = ArrayList<StickerPack>()
    /**
     * Copy of the packs last handed to the adapter; search scans this list, so its results reflect
     * the most recent refresh.
     */
    val displayedPacks = ArrayList<StickerPack>()

    /**
     * Kept in the same order as matchingNames, so a ListView position indexes both lists.
     */
    val matchingPacks = ArrayList<StickerPack>()
    private val matchingNames = ArrayList<String>()
    /**
     * Cleared and rebuilt from matchingPacks on each openPackList call.
     */
    private val exportPacks = ArrayList<StickerPacks>()


    lateinit var binding: EmptyStateBinding
    lateinit var tvNoImage: TextView
    lateinit var llNative: LinearLayout
    lateinit var listView: ListView
    var recyclerView: RecyclerView? = null

    /**
     * Registered with DownloadingManager in onViewCreated and removed in onDestroy; only a
     * completed download triggers a refresh, while progress and failure are ignored.
     */
    private val downloadListener: DownloadingManager.DownloadingListner =
        object : DownloadingManager.DownloadingListner {
            override fun onProgress(id: String, percent: Long) {

            }

            override fun onDownloadindComplete(id: String) {
                // Refreshes only when the view model holds at least one pack; with none, the
                // current views stay as they are.
                if (viewModel != null && viewModel.getStickerPacks() != null && viewModel.getStickerPacks().size > 0 && adapter != null && recyclerView != null && tvNoImage != null && llNative != null) {
                    recyclerView!!.visibility = View.VISIBLE
                    tvNoImage.visibility = View.GONE
                    llNative.visibility = View.GONE
                    displayedPacks.clear()
                    displayedPacks.addAll(viewModel.getStickerPacks())
                            // Ad placement comes from NetworkUtils and the view model's ad
                            // settings, which give the in-list native flag and its position.
                            adapter.setStickerPacks(
                                displayedPacks,
                                NetworkUtils.canShowListAds(context),
                                true,
                                viewModel.getMainActivityAdsSetting().save_sticker_native_in_list_enable,
                                viewModel.getMainActivityAdsSetting().save_sticker_native_pos_in_list,
                                true
                            )
                }
            }

            override fun onDownloadingFailed(id: String) {

            }
        }


    /**
     * Observer for the view model's LiveData; does nothing until the recycler view has been found
     * in onViewCreated.
     */
    private fun onPacksChanged(list: ArrayList<StickerPack>) {

        if (recyclerView != null) {
            if (list.size > 0) {
                recyclerView!!.visibility = View.VISIBLE
                tvNoImage.visibility = View.GONE
                llNative.visibility = View.GONE
                displayedPacks.clear()
                displayedPacks.addAll(list)
                adapter.setStickerPacks(
                    displayedPacks,
                    NetworkUtils.canShowListAds(context),
                    true,
                    viewModel.getMainActivityAdsSetting().save_sticker_native_in_list_enable,
                    viewModel.getMainActivityAdsSetting().save_sticker_native_pos_in_list,
                    true
                )

            } else {
                recyclerView!!.visibility = View.GONE
                tvNoImage.visibility = View.VISIBLE
                // INVISIBLE keeps the container's layout space while it is handed to the ad
                // renderer.
                llNative.visibility = View.INVISIBLE
                showSavedNativeAd()
            }
        }
    }

    /**
     * Renders into llNative only when the saved-sticker native flag is on; otherwise the container
     * stays as the caller left it.
     */
    private fun showSavedNativeAd() {
        val entity = viewModel.getMainActivityAdsSetting()
        when {
            entity.saved_sticker_native_enable -> {
                NativeAdRenderer.render(llNative.context, llNative)
            }
        }
    }

    /**
     * Reverse of showList; any exception, for example from listView not yet being set, is caught
     * and ignored.
     */
    fun hideList() {
        try {
            listView!!.visibility = View.GONE
            binding.recyclerView!!.visibility = View.VISIBLE
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // showList and hideList reach the recycler view through this binding, not through the
        // recyclerView field.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_saved_sticker, container, false)
        return binding.getRoot()
    }

    /**
     * Unregisters the listener so downloads that finish later no longer touch this fragment's
     * views.
     */
    override fun onDestroy() {
        activity?.let {
            DownloadingManager.getObject(it.applicationContext)
                .removeListner(downloadListener)
        }
        super.onDestroy()
    }

    /**
     * Re-syncs with the view model each time the fragment returns to the foreground; with no packs
     * it only swaps the recycler for the empty text and leaves the ad container alone.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.getStickerPacks() != null && viewModel.getStickerPacks().size > 0 && adapter != null) {
            displayedPacks.clear()
            displayedPacks.addAll(viewModel.getStickerPacks())
            adapter.setStickerPacks(
                displayedPacks,
                NetworkUtils.canShowListAds(context),
                true,
                viewModel.getMainActivityAdsSetting().save_sticker_native_in_list_enable,
                viewModel.getMainActivityAdsSetting().save_sticker_native_pos_in_list,
                true
            )

        } else {
            // Relies on onViewCreated having assigned recyclerView, since !! throws on null.
            recyclerView!!.visibility = View.GONE
            tvNoImage.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listView = view.findViewById(R.id.lstview)
        recyclerView = view.findViewById(R.id.recyclerView)
        tvNoImage = view.findViewById(R.id.tvNoImage)
        llNative = view.findViewById(R.id.bannerContainer)
        // Uses the application context, so the listener registration is tied to the app-wide
        // manager rather than to this activity.
        activity?.let {
            DownloadingManager.getObject(it.applicationContext)
                .addListner(downloadListener)
        }
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView!!.setLayoutManager(layoutManager)
        val layoutManager1 = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView!!.setLayoutManager(layoutManager1)
        // The adapter is attached after the second layout manager, which is the one that stays in
        // effect.
        recyclerView!!.setAdapter(adapter)


        viewModel.resetPacks()
        // Tied to the view lifecycle, so the observer stops when the view is destroyed and is
        // added again on each new view.
        viewModel.getStickerPacksLiveData()
            .observe(getViewLifecycleOwner()) { this.onPacksChanged(it) }


    }

    /**
     * Case-insensitive substring match on pack names; for example, key "cat" matches both "Cats"
     * and "Wildcat", and an empty key matches every pack.
     */
    fun search(key: String) {
        matchingPacks.clear()
        matchingNames.clear()
        showList()
        for (stickerPack in displayedPacks) {
            if (stickerPack.name.contains(key, true)) {
                matchingPacks.add(stickerPack)
                matchingNames.add(stickerPack.name)
            }
        }
        // Builds a fresh ArrayAdapter on each call; this local shadows the fragment's adapter
        // field.
        val adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, matchingNames)
        listView.setAdapter(adapter)
        // The clicked position indexes matchingPacks, and the detail activity is started through
        // the hosting activity, so the result is delivered to that activity rather than to this
        // fragment.
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val intent = Intent(context, StickerPackDetailsActivity::class.java)
                intent.putExtra(
                    context!!.getString(R.string.EXTRA_STICKER_PACK_ID),
                    matchingPacks[position].identifier
                )
                (context as Activity).startActivityForResult(intent, StickerPackAdapter.DETAIL_REQUEST_CODE)
            }
    }

    fun showList() {
        try {
            listView!!.visibility = View.VISIBLE
            binding.recyclerView!!.visibility = View.GONE
        } catch (e: Exception) {
        }
    }

    /**
     * Needs a non-empty key and at least one match from the last search; otherwise it falls
     * through to the toast.
     */
    fun openPackList(key: String) {
        if (matchingPacks != null && !key.contentEquals("")) {
            if (matchingPacks.size > 0) {
                try {
                    exportPacks.clear()
                    for (pack in matchingPacks) {
                        val stickers = ArrayList<String>()
                        for (sticker in pack.stickers) {
                            stickers.add(sticker.uri.toString())
                        }
                        // Sticker URIs become strings and the fourth argument is an empty string;
                        // the search key is stored as cat_name on the wrapping Packs.
                        exportPacks.add(
                            StickerPacks(
                                pack.premimmum,
                                pack.identifier,
                                pack.name,
                                "",
                                pack.publisher,
                                stickers
                            )
                        )
                    }
                    val intent =
                        Intent(context, StickerPackListActivity::class.java)
                    val bundle = Bundle()
                    val packs = Packs()
                    packs.stickers_packs_list = exportPacks
                    packs.cat_name = key
                    bundle.putSerializable(requireContext().getString(R.string.EXTRA_PACK), packs)
                    intent.putExtra(requireContext().getString(R.string.EXTRAS_PACKS), bundle)
                    requireContext().startActivity(intent)
                } catch (e: Exception) {
                }
                // Returning here skips the toast even when building or starting the intent threw
                // and the exception was swallowed.
                return
            }
        }
        // Reached when the key is empty or the last search found nothing.
        try {
            Toast.makeText(context, getString(R.string.messageEmptyPackFavoriteEdit), Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
        }
    }

    companion object {

    }
}
