/*
 * Shows server sticker packs from a shared StickerPackViewModel in a RecyclerView, with a shimmer
 * while loading and a no-connection view when loading fails. onViewCreated binds the views, starts
 * the load and observes two LiveData streams: responses go to handlePacksLoaded, which sorts packs
 * into banner, featured and full lists for StickerPackAdapter, and errors go to handleFetchError,
 * which turns the title text into a retry button. The kept packs list feeds searchPacks, which
 * swaps the main list for a plain ListView of matching names and fills stickerPacks. openPackList
 * and the search click handler read stickerPacks, so they work on the results of the latest
 * search, and showMainList undoes the swap.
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
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ralnodor.stickersforwhatsapp.R
import app.analytics.Analytics
import app.databinding.ShimmerListBinding
import app.stickerlist.StickerPackAdapter
import app.viewmodel2.StickerPackViewModel
import com.google.android.material.snackbar.Snackbar
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.data.serverresponce.ServerDataRespository
import ralnodor.stickersforwhatsapp.data.serverresponce.StickerPacks
import ralnodor.stickersforwhatsapp.utils.NetworkUtils
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity
import app.ui.holder.FeatureCategoryViewHolder
import app.ui.holder.LargeImageViewHolder
import app.ui.holder.LargeImageHolder
import app.ui.holder.CategoryBannerHolder
import ralnodor.stickersforwhatsapp.views.serverdetailactivity.ServerStickerPackDetailActivity
import ralnodor.stickersforwhatsapp.views.stickerpacklistactivity.StickerPackListActivity

class ServerStickersFragment : Fragment() {

    /**
     * Set in onCreateView; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ShimmerListBinding
    lateinit var rvServer: RecyclerView
    /**
     * These three no-connection views are always shown together by handleFetchError and hidden
     * together on load, retry or success.
     */
    lateinit var imageNoInternet: ImageView
    lateinit var tvNoInternet: TextView
    lateinit var tvNoInternetTwo: TextView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var listSearch: ListView
    /**
     * Created with the fragment rather than the view, so it survives view recreation and is
     * reattached to rvServer in each onViewCreated.
     */
    private var adapter = StickerPackAdapter()

    /**
     * sharedViewModel scopes the instance to the host activity through Koin, so other fragments of
     * that activity share its LiveData and state.
     */
    private val viewModel: StickerPackViewModel by sharedViewModel()

    /**
     * Holds the last non-empty server list; an empty response leaves it as it was, so search keeps
     * working on earlier data.
     */
    private var packs: ArrayList<Packs> = ArrayList()
    /**
     * Search results, index-aligned with packNames and with the rows of listSearch.
     */
    var stickerPacks: ArrayList<StickerPacks> = ArrayList()
        private set
    /**
     * Display labels parallel to stickerPacks; the search ArrayAdapter is built over this same
     * list.
     */
    private val packNames = ArrayList<String>()
    // --- Loading / fetch handling ---------------------------------------

    private fun handlePacksLoaded(response: ServerDataRespository?) {
        // The shimmer is hidden whether or not any packs arrived.
        binding.shimmerLayout.visibility = View.GONE
        // A null response is treated as an empty list.
        val packs = response?.getPacksList(false) ?: emptyList()
        val packsList = ArrayList(packs)

        // On an empty result the adapter and packs stay unchanged, but the code after this block
        // still shows the list and hides the error views.
        if (packsList.isNotEmpty()) {
            this.packs = packsList

            val smBannerList = ArrayList<Packs>()
            val featuresList = ArrayList<Packs>()
            val packList = ArrayList<Packs>()

            for (pack in packsList) {
                // A pack can go into several lists: with a banner_url and large_banner_with_items
                // false it joins the small banner row, with a non-empty icon_url it is featured,
                // and every pack joins packList. A pack with a banner and large_banner_with_items
                // true is only in packList and possibly featured.
                if (pack.banner_url.isNotEmpty() && !pack.large_banner_with_items) {
                    smBannerList.add(pack)
                }
                // The !! throws if icon_url is null.
                if (pack.icon_url!!.isNotEmpty()) {
                    featuresList.add(pack)
                }
                packList.add(pack)
            }

            adapter.setFeaturedList(featuresList)
            adapter.addPacks(packList)

            // The row position and native-ad placement come from the view model's banner config;
            // the banner row is inserted after the packs and before the loader is added.
            val config = viewModel.getNewStickersBannerConfig()
            adapter.insertPackRow(
                smBannerList,
                config.pos_main_list,
                config.native_enable,
                config.pos_native_in_list
            )
            adapter.addLoader()

            // Skipped for premium users or when the home native setting is off.
            if (!viewModel.isPackPremium() && viewModel.getMainActivityAdsSetting().home_fragment_native_enable) {
                resetPlaceholders()
            }
        }

        rvServer.visibility = View.VISIBLE
        tvNoInternet.visibility = View.GONE
        tvNoInternetTwo.visibility = View.GONE
        imageNoInternet.visibility = View.GONE
        binding.titleText.visibility = View.GONE
    }

    private fun handleFetchError(message: String?) {
        binding.titleText.visibility = View.VISIBLE
        binding.shimmerLayout.visibility = View.GONE
        rvServer.visibility = View.GONE
        tvNoInternet.visibility = View.VISIBLE
        tvNoInternetTwo.visibility = View.VISIBLE
        imageNoInternet.visibility = View.VISIBLE
        // context is null once the fragment is detached; the cast throws if the host is another
        // activity type.
        if (context != null) {
            (context as StickersMainActivity).onPacksLoadFailed()
        }
        Analytics.event("Home_A_fail_to_get_pack").log("Home Activity Fail To Get Data From Server")

        // Setting the listener replaces any earlier one, so repeated errors do not stack retry
        // handlers.
        binding.titleText.setOnClickListener {
            Analytics.event("Create_Pack_try_again").log("Create pack try again Click")
            // Returns silently if the fragment was detached before the click.
            val localContext = context ?: return@setOnClickListener
            if (NetworkUtils.isNetworkAvailable(localContext)) {
                // A retry result comes back through the observers set in onViewCreated, which hide
                // the shimmer again or show this error state once more.
                viewModel.loadStickerPacks(requireContext())
                binding.shimmerLayout.visibility = View.VISIBLE
                tvNoInternet.visibility = View.GONE
                tvNoInternetTwo.visibility = View.GONE
                imageNoInternet.visibility = View.GONE
                binding.titleText.visibility = View.GONE
            } else {
                // Offline: the error views stay visible and only a snackbar anchored on the title
                // appears.
                Snackbar.make(
                    it,
                    requireContext().getString(R.string.no_internet_connectivity),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun resetPlaceholders() {
        ArrayList<Any>()
    }

    /**
     * Wraps the current search results in a new Packs whose cat_name is key and sends it,
     * serialized inside a bundle that is itself an intent extra, to StickerPackListActivity. An
     * empty key or no results shows a toast instead, and any exception is dropped.
     */
    fun openPackList(key: String) {
        try {
            if (!key.contentEquals("") && stickerPacks.size > 0) {
                val intentPackList = Intent(context, StickerPackListActivity::class.java)
                val bundle = Bundle()
                val packs = Packs()
                packs.stickers_packs_list = stickerPacks
                packs.cat_name = key
                bundle.putSerializable(requireContext().getString(R.string.key_from_adapter), packs)
                intentPackList.putExtra(requireContext().getString(R.string.key_intent_bundel), bundle)
                requireContext().startActivity(intentPackList)
            } else {
                Toast.makeText(context, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {

        }
    }

    // --- Fragment lifecycle -------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_server_stickers, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * For each adapter position, looks up the holder in binding.recyclerView; only bound on-screen
     * positions return a holder, so with ten items and rows 0 to 3 on screen, at most four can
     * match. Matching holders have their nested adapter redrawn, and any exception is dropped.
     */
    override fun onResume() {
        super.onResume()
        if (adapter != null && layoutManager != null) {
            try {
                for ((position, _) in adapter.getItems().withIndex()) {
                    if (binding.recyclerView.findViewHolderForAdapterPosition(position) is FeatureCategoryViewHolder) {
                        val featuredItemsViewHolder =
                            binding.recyclerView.findViewHolderForAdapterPosition(position) as FeatureCategoryViewHolder
                        if (featuredItemsViewHolder.mAdapter != null) {
                            (binding.recyclerView.findViewHolderForAdapterPosition(position) as FeatureCategoryViewHolder)
                                .mAdapter!!
                                .notifyDataSetChanged()
                        }
                    } else if (binding.recyclerView.findViewHolderForAdapterPosition(position) is CategoryBannerHolder) {
                        val largeOneImageViewHolder =
                            binding.recyclerView.findViewHolderForAdapterPosition(position) as CategoryBannerHolder
                        if (largeOneImageViewHolder.mAdapter != null) {
                            (binding.recyclerView.findViewHolderForAdapterPosition(position) as CategoryBannerHolder)
                                .mAdapter!!
                                .notifyDataSetChanged()
                        }
                    } else if (binding.recyclerView.findViewHolderForAdapterPosition(position) is LargeImageViewHolder) {
                        val iconTypeViewHolder =
                            binding.recyclerView.findViewHolderForAdapterPosition(position) as LargeImageViewHolder
                        if (iconTypeViewHolder.largeImageListAdapter != null) {
                            (binding.recyclerView.findViewHolderForAdapterPosition(position) as LargeImageViewHolder)
                                .largeImageListAdapter!!
                                .notifyDataSetChanged()
                        }
                    } else if (binding.recyclerView.findViewHolderForAdapterPosition(position) is LargeImageHolder) {
                        val largeImageCategoryItemHolder =
                            binding.recyclerView.findViewHolderForAdapterPosition(position) as LargeImageHolder
                        if (largeImageCategoryItemHolder.largeImageListAdapter != null) {
                            (binding.recyclerView.findViewHolderForAdapterPosition(position) as LargeImageHolder)
                                .largeImageListAdapter!!
                                .notifyDataSetChanged()
                        }
                    }
                }
            } catch (e: Exception) {

            }
        }
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit views are filled before the load starts, since the observer handlers read
        // them.
        listSearch = view.findViewById(R.id.list_search)
        tvNoInternet = view.findViewById(R.id.tv_no_connection)
        tvNoInternetTwo = view.findViewById(R.id.tv_no_connection_two)
        imageNoInternet = view.findViewById(R.id.image_no_internet)
        rvServer = view.findViewById(R.id.rv_server)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvServer.layoutManager = layoutManager
        rvServer.adapter = adapter
        rvServer.isNestedScrollingEnabled = false

        // The load starts before the observers attach; LiveData hands an active observer its
        // current value, so a result set in between is still delivered.
        viewModel.loadStickerPacks(requireContext())

        // The observers are owned by this fragment's view, so they go with it and a recreated
        // view adds its own.
        viewModel.serverDataLiveData.observe(viewLifecycleOwner) { response ->
            handlePacksLoaded(response)
        }

        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            handleFetchError(error)
        }
    }

    /**
     * Undoes searchPacks: the main list is shown and the search list hidden. Calls made before the
     * view exists throw on the lateinit fields and are caught.
     */
    fun showMainList() {
        try {
            if (binding.recyclerView.visibility == View.GONE || binding.recyclerView.visibility == View.INVISIBLE) {
                binding.recyclerView.visibility = View.VISIBLE
            }
            if (listSearch.visibility == View.VISIBLE) {
                listSearch.visibility = View.GONE
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Rebuilds the results from scratch with a case-insensitive substring match over every sticker
     * pack in every loaded category. For example "cat" matches "Cute Cats" and "CATS 2"; an empty
     * query matches every name, and a pack listed in two categories appears twice.
     */
    fun searchPacks(query: String) {
        binding.recyclerView.visibility = View.GONE
        listSearch.visibility = View.VISIBLE
        stickerPacks.clear()
        packNames.clear()

        for ((_, p) in packs.withIndex()) {
            for (i in p.stickers_packs_list.indices) {
                val sp = p.stickers_packs_list[i]
                // The !! throws on a pack with a null name.
                if (sp.sticker_pack_name!!.contains(query, true)) {
                    stickerPacks.add(sp)
                    packNames.add(sp.sticker_pack_name!!)
                }
            }
        }

        // A new ArrayAdapter per search, backed by packNames, so its rows line up with
        // stickerPacks.
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_list_item_1,
            packNames
        )
        listSearch.adapter = adapter
        listSearch.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // position indexes stickerPacks directly because the list rows were built from the
                // parallel packNames.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    // Offline: only packs the activity already has can be opened
                    if ((context as StickersMainActivity).isPackDownloaded(
                            stickerPacks[position].sticker_pack_id!!
                        )
                    ) {
                        Analytics.event("Home_A_feature_item_clk")
                            .log("User Click on " + stickerPacks[position].sticker_pack_name + " sticker pack From Feature Category")
                        val detailIntent =
                            Intent(context, ServerStickerPackDetailActivity::class.java)
                        val bundle = Bundle()
                        // The chosen pack travels serialized; starting it through the host
                        // activity means the result with DETAIL_REQUEST_CODE goes to the activity,
                        // not this fragment.
                        bundle.putSerializable(getString(R.string.key_view_sticker_pack), stickerPacks[position])
                        detailIntent.putExtras(bundle)
                        (context as Activity).startActivityForResult(detailIntent, StickerPackAdapter.DETAIL_REQUEST_CODE)
                    } else {
                        // The snackbar is anchored on the clicked row view, which the !! requires
                        // to be non-null.
                        Snackbar.make(
                            view!!,
                            getString(R.string.no_internet_connectivity),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        Analytics.event("Home_A_feature_itm_clk").log("Internet Not Available")
                    }

                } else {
                    // Online, any result opens without the downloaded check used offline.
                    Analytics.event("Home_A_feature_item_clk")
                        .log("User Click on " + stickerPacks[position].sticker_pack_name + " sticker pack From Feature Category")
                    val detailIntent =
                        Intent(context, ServerStickerPackDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable(context!!.getString(R.string.key_view_sticker_pack), stickerPacks[position])
                    detailIntent.putExtras(bundle)
                    (context as Activity).startActivityForResult(detailIntent, StickerPackAdapter.DETAIL_REQUEST_CODE)
                }
            }
        }
    }

    companion object {

    }
}
