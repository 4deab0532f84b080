/*
 * Hosts a two-tab pager: the pack creator at index 0 and the user's packs at index 1. On a launch
 * where the stored firestTimeOpen flag is false, it starts CreateNewPackActivity for a result and
 * then sets that flag and tutorial_new. A RESULT_OK with the create request code reloads the packs
 * tab and switches to it. The activity shows a banner only when the view model reports ads as
 * enabled, and it forwards delete requests to the packs tab.
 */
package ralnodor.stickersforwhatsapp.views.showcreateownpackactivity

import adapters.StickerPagerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import base.BaseActivity
import app.databinding.TabbedMainBinding
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.viewmodel.ThumbnailViewModel
import ralnodor.stickersforwhatsapp.AppOpenManager
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.AdsHelper
import ralnodor.stickersforwhatsapp.utils.setSoftInputHidden
import ralnodor.stickersforwhatsapp.views.createnewstickersactivity.CreateNewPackActivity
import app.ui.CreatePackFragment
import app.ui.StickerPacksFragment
import ralnodor.stickersforwhatsapp.wacode.TinyDB

class ShowCreateStickerPackActivity : BaseActivity(), CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val viewModel: ThumbnailViewModel by lazy {
        getViewModel<ThumbnailViewModel>()
    }


    /**
     * The call is forwarded only when the pager holds exactly two fragments and index 1 is a
     * StickerPacksFragment. In any other case it is silently ignored.
     */
    fun showDeleteDialog(id: String, name: String) {
        if (adapter.getFragments().size == 2 && adapter.getItem(1) is StickerPacksFragment) {
            (adapter.getItem(1) as StickerPacksFragment).showDeleteDialog(
                id,
                name
            )
        }
    }

    lateinit var binding: TabbedMainBinding
    lateinit var adapter: StickerPagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_and_view_own_pack)
        setSoftInputHidden()
        setupViewPager(binding.viewpager)
        // On first launch open the pack creator directly
        if (!TinyDB.getInstance(this).getBoolean("firestTimeOpen")) {
            val intent = Intent(this, CreateNewPackActivity::class.java)
            AppOpenManager.skipNextAd()

            // CREATE_PACK_REQUEST (90) is the code that onActivityResult checks before reloading
            // the packs tab.
            startActivityForResult(intent, CREATE_PACK_REQUEST)
            // The flag is written after the launch, so a later onCreate skips this branch.
            TinyDB.getInstance(this).putBoolean("firestTimeOpen", true)
            TinyDB.getInstance(this).putBoolean("tutorial_new", true)
        }
        // Both checks must pass: ads are not disabled and the config's home_bottom_native_enable
        // is true.
        if (!viewModel.isAdsDisabled() && viewModel.getAdConfig().home_bottom_native_enable) {
            AdsHelper.showBanner(binding.adView.maxAdView, this)
        }
    }

    /**
     * The order in which fragments are added fixes their indices, and showDeleteDialog and
     * onActivityResult both rely on index 1 being StickerPacksFragment.
     */
    fun setupViewPager(viewPager: ViewPager) {
        adapter = StickerPagerAdapter(supportFragmentManager)
        adapter.addFragment(CreatePackFragment(), getString(R.string.apptitle1))
        adapter.addFragment(StickerPacksFragment(), getString(R.string.title_my_sticker_packs))
        viewPager.adapter = adapter
        binding.tabs.setupWithViewPager(viewPager)
        // With only two pages, a limit of 2 keeps both fragments alive whichever tab is showing.
        viewPager.offscreenPageLimit = 2
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.title = getString(R.string.title_create_sticker_pack)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }


    /**
     * Runs for every result. Any failure to hide the keyboard is swallowed, and the packs refresh
     * happens only for RESULT_OK with code 90.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            setSoftInputHidden()
        } catch (e: Exception) {
        }
        if (resultCode == Activity.RESULT_OK && requestCode == CREATE_PACK_REQUEST) {
            if (adapter.getFragments().size == 2 && adapter.getItem(1) is StickerPacksFragment) {
                try {
                    (adapter.getItem(1) as StickerPacksFragment).reloadPacks()
                    // Selects index 1 so the reloaded list is shown. An exception from the reload
                    // or the tab switch is ignored.
                    binding.viewpager.currentItem = 1
                } catch (e: Exception) {
                }
            }
        }
    }

    companion object {
        private val TUTORIAL_REQUEST = 80
        private val CREATE_PACK_REQUEST = 90

        /**
         * getCreatePackRequest, REQUEST_CODE, editPackRequestCode and generateRequestId all yield
         * 90. A result started from this activity with any of them therefore passes the
         * requestCode check in onActivityResult.
         */
        fun getCreatePackRequest(): Int {
            return CREATE_PACK_REQUEST
        }

        /** The same code under the names the own-pack screens call it by. */
        val REQUEST_CODE = CREATE_PACK_REQUEST
        val editPackRequestCode = CREATE_PACK_REQUEST
        fun generateRequestId(): Int = CREATE_PACK_REQUEST
    }
}
