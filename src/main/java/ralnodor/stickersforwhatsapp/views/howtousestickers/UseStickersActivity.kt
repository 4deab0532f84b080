/*
 * Shows the how-to page with its toolbar, and loads a banner into the layout's MaxAdView only when
 * the view model reports that the pack is not premium.
 */
package ralnodor.stickersforwhatsapp.views.howtousestickers

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.databinding.ToolbarBannerBinding
import app.viewmodel2.StickerPackViewModel
import base.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.AdsHelper

/** How to add the stickers to WhatsApp and send them: a text page, with a banner for non-premium users. */
class UseStickersActivity : BaseActivity() {
    /**
     * Supplied by Koin; only isPackPremium is used here.
     */
    private val viewModel: StickerPackViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ToolbarBannerBinding = DataBindingUtil.setContentView(this, R.layout.activity_use__stickers)
        applyWindowInsets(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A premium result skips loading the banner.
        if (!viewModel.isPackPremium()) {
            AdsHelper.loadBanner(binding.bannerAds.maxAdView, this)
        }
    }

    /**
     * Up simply closes the page, returning to whichever screen opened it.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
