/*
 * Home screen activity that hosts a two-page pager of server packs and saved packs, a navigation
 * drawer, a search bar, a tutorial overlay, and banner and interstitial ads. Search queries, back
 * presses and page changes reach the pages by casting adapter.getItem(0) to ServerStickersFragment
 * and getItem(1) to SavedStickerFragment, so the order set in setupViewPager must hold. Adding a
 * pack goes through selectedPack: openPackById loads it and builds a dialog whose confirm reaches
 * finishPackFlow, which registers the pack and sends the ENABLE_STICKER_PACK intent; the result
 * returns in onActivityResult. The view model's premium flag gates every ad, and onCreate must run
 * before the other callbacks because it assigns the lateinit views and toggle.
 */
package ralnodor.stickersforwhatsapp.views.home

import app.stickerlist.FeatureAdapter
import app.stickerlist.StickerPackAdapter
import adapters.StickerPagerAdapter
import app.analytics.Analytics
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import base.BaseActivity
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.bumptech.glide.Glide
import com.google.android.material.internal.NavigationMenuView
import com.google.android.material.navigation.NavigationView
import app.databinding.DrawerMainBindingBase
import app.home.server.SavedStickerFragment
import app.home.server.ServerStickersFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.viewmodel2.StickerPackViewModel
import ralnodor.stickersforwhatsapp.AppOpenManager
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.data.serverresponce.Packs
import ralnodor.stickersforwhatsapp.data.serverresponce.StickerPacks
import ralnodor.stickersforwhatsapp.utils.AdsHelper
import ralnodor.stickersforwhatsapp.utils.ConsentGate
import ralnodor.stickersforwhatsapp.utils.DialogUtils
import ralnodor.stickersforwhatsapp.utils.NetworkUtils
import ralnodor.stickersforwhatsapp.utils.PrivacyChoices
import ralnodor.stickersforwhatsapp.utils.openPackList
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.utils.setSoftInputHidden
import ralnodor.stickersforwhatsapp.utils.showLanguageDialog
import ralnodor.stickersforwhatsapp.views.howtousestickers.UseStickersActivity
import ralnodor.stickersforwhatsapp.views.serverdetailactivity.ServerStickerPackDetailActivity
import ralnodor.stickersforwhatsapp.views.showcreateownpackactivity.ShowCreateStickerPackActivity
import ralnodor.stickersforwhatsapp.wacode.StickerPack
import ralnodor.stickersforwhatsapp.wacode.TinyDB
import ralnodor.stickersforwhatsapp.wacode.WhitelistCheck

class StickersMainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
    DialogUtils.DialogListener {

    /**
     * Finds the drawer's privacy item, or adds it if it is missing, then sets its visibility and
     * enabled state from PrivacyChoices and ConsentGate. Because the lookup comes first, repeated
     * calls never add a second item. The isInitialized guard makes a call made before onCreate
     * binds navView do nothing.
     */
    fun refreshPrivacyChoices() {
        if (::navView.isInitialized) {
            val menu = navView.menu
            // Menu item id of the privacy choices entry
            val item = menu.findItem(1483800577)
                ?: menu.add(
                    Menu.NONE,
                    1483800577,
                    5,
                    "Privacy choices",
                )

            // When no prompt is required, the item is both hidden and disabled. When a prompt is
            // required, the item stays visible but is disabled while a prompt is busy or consent
            // is being gathered, so the drawer cannot start a second prompt.
            val needPrompt = PrivacyChoices.required()
            item.isVisible = needPrompt
            item.isEnabled = if (needPrompt) {
                !PrivacyChoices.busy() && !ConsentGate.isGathering()
            } else {
                false
            }
        }
    }

    /**
     * Records what an interstitial was shown for. showPackOrAd sets InterstitialAdVisible together
     * with pendingPack, the create-pack button sets MoveToCreatStickers, and onCreate starts the
     * field at InterstitialAdnotVisible. This class only ever assigns the value.
     */
    enum class AdAction {
        InterstitialAdVisible,
        InterstitialAdnotVisible,
        MoveToCreatStickers
    }

    companion object {
        /**
         * Lives in the companion, so every instance of the activity shares it. onResume shows the
         * tutorial only when this equals 1 and the stored "tutorial_new" flag is still false. This
         * class never changes the value.
         */
        var currentTutorialStep = 0;
    }

    /**
     * Assigned first in onCreate. Every view field below is read from it, so none of them may be
     * touched before that assignment.
     */
    lateinit var binding: DrawerMainBindingBase;
    /**
     * Holds the pages in a fixed order: index 0 is ServerStickersFragment and index 1 is
     * SavedStickerFragment. Every cast in this class depends on that order.
     */
    lateinit var adapter: StickerPagerAdapter

    /**
     * Injected lazily through Koin. It supplies pack lookup, the premium flag, the rating state,
     * the added-pack counter and the remote ad settings.
     */
    val packRepository: StickerPackViewModel by viewModel()
    private val helper = FeatureAdapter()
    private lateinit var drawer: DrawerLayout
    private lateinit var mainLayout: RelativeLayout
    private lateinit var premiumNavigationText: TextView
    private lateinit var headBackButton: ImageView
    private lateinit var navView: NavigationView
    /**
     * Holds the most recent pack dialog built by openPackById.
     */
    private var dialog: AlertDialog? = null
    /**
     * The pack being added. openPackById sets it; finishPackFlow and loadBannerAndRegisterPack
     * read it. It is cleared only on the no-interstitial path of finishPackFlow.
     */
    private var selectedPack: StickerPack? = null
    private lateinit var mainContainer: LinearLayout
    /**
     * Set to true once finishPackFlow has shown an interstitial.
     */
    private var adShown: Boolean = false
    /**
     * The pack whose opening was put off because showPackOrAd showed an interstitial instead.
     */
    private var pendingPack: Packs? = null
    /**
     * Becomes false only when the toolbar search button reveals the bar. Back press, the hide
     * button and a page change set it to true again after clearing the query.
     */
    var isSearchHidden = true;
    lateinit var adAction: AdAction;
    lateinit var searchViewContainer: LinearLayout
    lateinit var hideSearchButton: ImageView
    var searchView: SearchView? = null
        private set
    private var bannerAdView: MaxAdView? = null
    /**
     * Each place that shows this ad first checks isReady and then hands it to
     * AppOpenManager.showInterstitial.
     */
    private var interstitialAd: MaxInterstitialAd? = null

    /**
     * Method used to show a pack by its Id
     */
    fun openPackById(id: String) {
        // Looks the pack up by id through the view model. An unknown id leaves selectedPack null,
        // and then neither branch below builds a dialog. onActivityResult calls this after the
        // detail screen returns "Ok".
        if (selectedPack != null) {
            selectedPack = null
            selectedPack = packRepository.getStickerPack(id)
        } else {
            selectedPack = packRepository.getStickerPack(id)
        }

        // Passes this activity both as the context and as the DialogUtils.DialogListener, so the
        // dialog's buttons come back to onConfirm and onCancel.
        if (dialog == null) {
            selectedPack?.let {
                dialog = DialogUtils.createStickerPackDialog(this, this, it)
            }
        } else {
            selectedPack?.let {
                dialog = null
                dialog = DialogUtils.createStickerPackDialog(this, this, it)
            }
        }
    }

    /**
     * Method used to get the pack by packId
     */
    fun getPackById(id: String): StickerPack? {
        // Thin lookup through the view model. It returns null for an id it does not know.
        return packRepository.getStickerPack(id)
    }

    /**
     * Method used to add pack in whatsapp.
     */
    fun addPackToWhatsApp(id: String, name: String) {
        // Sends the intent only when WhitelistCheck reports the pack as not yet enabled; otherwise
        // it shows the "already added" toast. The extras use keys from
        // ServerStickerPackDetailActivity, and its requestCode routes the reply to the second
        // branch of onActivityResult.
        if (!WhitelistCheck.isWhitelisted(this, id)) {
            Analytics.event("pack_added_to_whatsapp").message("User Add " + name + " Pack To our whatsapp")
            val intent = Intent()
            intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
            intent.putExtra(ServerStickerPackDetailActivity.packIdKey, id)
            // The authority tells the receiving app which content provider to query for the pack's
            // data.
            intent.putExtra(ServerStickerPackDetailActivity.authorityKey, "ralnodor.stickersforwhatsapp.stickercontentprovider")
            intent.putExtra(ServerStickerPackDetailActivity.packNameKey, name)
            // startActivityForResult throws when no installed app handles the action. The
            // exception is logged and the method then returns with no further feedback.
            try {
                startActivityForResult(intent, ServerStickerPackDetailActivity.requestCode)
            } catch (e: Exception) {
                Analytics.logError(e)
            }
        } else {
            Toast.makeText(this, getString(R.string.add_pack_exist), Toast.LENGTH_SHORT).show()
            Analytics.event("pack_added_to_whatsapp").message("Please Install Whatsapp First")
        }

    }

    /**
     * Same enable request as addPackToWhatsApp, but for the server StickerPacks model. A null
     * sticker_pack_id also leads to the "already added" toast. A failed launch is swallowed
     * without logging.
     */
    fun addStickerPack(pack: StickerPacks) {
        val identifier = pack.sticker_pack_id
        if (identifier != null && !WhitelistCheck.isWhitelisted(this, identifier)) {
            val intent = Intent()
            intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
            intent.putExtra(ServerStickerPackDetailActivity.packIdKey, pack.sticker_pack_id)
            intent.putExtra(ServerStickerPackDetailActivity.authorityKey, "ralnodor.stickersforwhatsapp.stickercontentprovider")
            intent.putExtra(ServerStickerPackDetailActivity.packNameKey, pack.sticker_pack_name)
            try {
                startActivityForResult(intent, ServerStickerPackDetailActivity.requestCode)
            } catch (ignored: Exception) {
            }

        } else {
            Toast.makeText(this, getString(R.string.add_pack_exist), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same flag that keeps ads away from premium users everywhere in this class.
     */
    fun isPremiumUser(): Boolean {
        return packRepository.isPackPremium()
    }

    fun isPackDownloaded(id: String): Boolean {
        return packRepository.isPackDownloaded(id)
    }

    /**
     * onCreate calls this once, after the toolbar is set up and before the sticker book reloads.
     * Anything it throws is swallowed there.
     */
    fun onSetupHook() {

    }

    fun onPacksLoadFailed() {
    }

    fun onPacksAdapterAttached() {
    }

    /**
     * onCreate calls this only for non-premium users. The banner loads whether or not the device
     * is online. At that call selectedPack is still null, so only the banner load and, when
     * offline, the no-network toast take effect.
     */
    private fun loadBannerAndRegisterPack() {
        bannerAdView?.let { AdsHelper.loadBanner(it, this) };
        if (NetworkUtils.isNetworkAvailable(this)) {
            // With a network and a selected pack, the pack is recorded in the view model, the
            // enable intent is sent, and a success toast is shown, in that order.
            selectedPack?.let {
                if (it.identifier != null) {
                    packRepository.addPackToWhatsapp(selectedPack!!.identifier, this);
                    addPackToWhatsApp(selectedPack!!.identifier, selectedPack!!.name)
                    Toast.makeText(this, getString(R.string.add_pack_success), Toast.LENGTH_LONG).show()
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.no_network_connection), Toast.LENGTH_LONG).show()

        }
    }

    /**
     * Created in onCreate. onConfigurationChanged, onPostCreate and onOptionsItemSelected all use
     * it, so they depend on onCreate having run first.
     */
    private lateinit var toggle: ActionBarDrawerToggle
    /**
     * AppCompat throws IllegalStateException when the theme already supplies an action bar. The
     * exception is swallowed so onCreate can go on, and supportActionBar is then the theme's own
     * bar.
     */
    private fun setupToolbar() {
        try {
            setSupportActionBar(binding.mainLayout.toolbar)
        } catch (ignored: Exception) {

        }
    }

    /**
     * onConfirm reaches this. When an interstitial object exists and is ready, the ad is shown,
     * adShown is set and the pack is recorded in the view model; the enable intent is not sent
     * here and selectedPack is kept. When no interstitial object exists, the pack is recorded, the
     * enable intent is sent, and selectedPack is cleared so that a later confirm does not add it
     * again.
     */
    private fun finishPackFlow() {
        val ad = interstitialAd
        if (ad != null) {
            if (ad.isReady) {
                interstitialAd?.let { AppOpenManager.showInterstitial(it) };
                Analytics.event("Home_A_interst_ad_show")
                    .info("Home activity interstitial  ad show");
                adShown = true;
                selectedPack?.identifier?.let { id -> packRepository.addPackToWhatsapp(id, this) }
            }
        } else {
            selectedPack?.identifier?.let { id -> packRepository.addPackToWhatsapp(id, this) }
            selectedPack?.let { pack ->
                addPackToWhatsApp(
                    pack.identifier,
                    pack.name
                )
                selectedPack = null
            };
        }
    }

    override fun onCancel() {
        showMessage(getString(R.string.processing))
    }

    /**
     * Confirm on the pack dialog from openPackById starts the add flow.
     */
    override fun onConfirm() {
        finishPackFlow()
    }

    /**
     * Handles two request codes: the pack detail screen and the external enable request. Any other
     * code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only RESULT_OK with data whose "result" extra matches "Ok" exactly, case included,
            // opens the pack dialog. The pack id is read under the key held in the pack_id string
            // resource.
            StickerPackAdapter.DETAIL_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val result = data.getStringExtra("result")
                    val identifier = data.getStringExtra(getString(R.string.pack_id))
                    if (result!!.contentEquals("Ok")) {
                        identifier?.let {
                            openPackById(it)
                        }
                    }
                }
            }
            // The reply to the enable intent sent by addPackToWhatsApp or addStickerPack. Only
            // RESULT_OK counts the pack and may prompt for a rating.
            ServerStickerPackDetailActivity.requestCode -> {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Skips the rating step while the activity is closing, so no dialog is
                        // attached to a window that is going away.
                        if (!isFinishing) {
                            if (!packRepository.isRated()) {
                                // Only reached when isRated() is false. The rating dialog
                                // appears when the pack count is a multiple of 5, for example 5 or
                                // 10, and also when it is 0. The count is raised in every branch.
                                if (packRepository.getAddedPackCount() % 5 == 0) {
                                    DialogUtils.showRatingDialog(this)
                                    packRepository.incrementAddedPackCount()
                                } else {
                                    packRepository.incrementAddedPackCount()
                                }
                            } else {
                                packRepository.incrementAddedPackCount()
                            }
                        }
                    } catch (ignored: Exception) {

                    }
                    // Runs outside the try, so a non-premium user with a ready interstitial sees
                    // it even if the rating step threw.
                    interstitialAd?.let {
                        if (it.isReady && !packRepository.isPackPremium()) {
                            interstitialAd?.let { AppOpenManager.showInterstitial(it) };
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Each press undoes one layer, in this priority: the tutorial overlay, then an open drawer,
     * then an open search bar, then a pager not on its first page. Example: on page 1 with nothing
     * open, the first press moves to page 0 and the second press leaves the activity.
     */
    override fun onBackPressed() {
        if (binding.mainLayout.tutorialLayout.visibility == View.VISIBLE) {
            binding.mainLayout.tutorialLayout.visibility = View.GONE
        } else {
            when {
                ::drawer.isInitialized && drawer.isDrawerOpen(GravityCompat.START) -> {
                    drawer.closeDrawer(GravityCompat.START)
                }
                // Clears the query without submitting it, shows page 0's main list again and hides
                // page 1's search list. The try swallows a wrong cast or a missing page.
                searchViewContainer.visibility == View.VISIBLE && !isSearchHidden -> {
                    searchViewContainer.visibility = View.GONE
                    isSearchHidden = true;
                    searchView?.setQuery("", false);
                    try {
                        if (::adapter.isInitialized && adapter.getItem(0) != null) {
                            (adapter.getItem(0) as ServerStickersFragment).showMainList();
                        }
                        if (::adapter.isInitialized && adapter.getItem(1) != null) {
                            (adapter.getItem(1) as SavedStickerFragment).hideList();
                        }

                    } catch (e: Exception) {
                    }
                }
                // A childCount above zero means the pages are attached; with no pages, the default
                // back handling runs.
                binding.mainLayout.viewpager != null && binding.mainLayout.viewpager.childCount > 0 -> {
                    if (binding.mainLayout.viewpager.currentItem != 0) {
                        binding.mainLayout.viewpager.currentItem = 0
                    } else {
                        super.onBackPressed()
                    }
                }
                else -> {
                    super.onBackPressed()
                }

            }

        }
    }

    /**
     * Lets the drawer toggle adjust its indicator to the new configuration. toggle must already be
     * set by onCreate.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        toggle.onConfigurationChanged(newConfig)
    }

    /**
     * The order of steps matters. binding is set before any view is read, setupFabAnimation runs
     * before fabAnimation is started on the tutorial border, and toggle is created here before
     * onPostCreate calls syncState on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        applyWindowInsets(binding.mainLayout.linnerMianactivity);
        Analytics.event("Home_activity_start")
            .message("Home Activity started")
        // Starting value, before any interstitial has been shown.
        adAction = AdAction.InterstitialAdnotVisible

        navView = binding.navigationView;
        hideSearchButton = binding.mainLayout.ivHideSearch;
        searchView = binding.mainLayout.searchView
        searchViewContainer = binding.mainLayout.searchViewContiner;

        mainContainer = binding.mainLayout.linnerMianactivity

        mainLayout = binding.mainLayout.coorMain
        bannerAdView = binding.mainLayout.bannerContainer.maxAdView
        premiumNavigationText = binding.headerText;

        setupFabAnimation()

        val headerView = navView.getHeaderView(0);

        val menuView = navView.getChildAt(0) as NavigationMenuView
        val menu = navView.menu;
        // Rate-us is hidden whenever isRated() is true.
        if (packRepository.isRated()) {
            menu.findItem(R.id.nav_rate_us).isVisible = false;

        }
        // The mediation debugger item is hidden on every start.
        menu.findItem(R.id.nav_mediation_debugger).isVisible = false;

        // The listener fires only after onCreate has finished, so adapter has already been set by
        // setupViewPager. It closes the bar, clears the query without submitting, resets the
        // fragment on the current page and hides the keyboard.
        hideSearchButton.setOnClickListener {
            searchViewContainer.visibility = View.GONE
            isSearchHidden = true
            searchView?.setQuery("", false)

            if (binding.mainLayout.viewpager != null && binding.mainLayout.viewpager.currentItem == 0) {
                if (adapter.getItem(0) != null) {
                    (adapter.getItem(0) as ServerStickersFragment).showMainList();
                }
            }

            if (binding.mainLayout.viewpager != null && binding.mainLayout.viewpager.currentItem == 1) {
                if (adapter.getItem(1) != null) {
                    (adapter.getItem(1) as SavedStickerFragment).hideList();
                }
            }
            setSoftInputHidden()
        }

        // Both callbacks return true, which tells SearchView the event was handled so it takes no
        // default action.
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Live search on the visible page. Empty text is ignored, so clearing the field leaves
            // the results as they are; restoring the list is left to the hide button, back press
            // and page change.
            override fun onQueryTextChange(newText: String): Boolean {
                if (binding.mainLayout.viewpager != null && binding.mainLayout.viewpager.currentItem == 0) {
                    if (adapter.count > 0) {
                        if (adapter.getItem(0) != null) {
                            if (newText.isNotEmpty()) {
                                try {
                                    (adapter.getItem(0) as ServerStickersFragment).searchPacks(newText);
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                } else if (binding.mainLayout.viewpager != null && binding.mainLayout.viewpager.currentItem == 1) {
                    if (newText.isNotEmpty()) {
                        try {
                            (adapter.getItem(1) as SavedStickerFragment).search(newText);
                        } catch (e: Exception) {

                        }
                    }
                }
                return true
            }

            // Submitting opens a pack list for the query on the visible page. The count checks,
            // above 0 for page 0 and above 1 for page 1, ensure the index exists; with two pages
            // both pass.
            override fun onQueryTextSubmit(query: String): Boolean {
                if (binding.mainLayout.viewpager != null && binding.mainLayout.viewpager.currentItem == 0) {
                    if (adapter.count > 0) {
                        if (adapter.getItem(0) != null) {
                            (adapter.getItem(0) as ServerStickersFragment).openPackList(query);
                        }
                    }
                } else if (binding.mainLayout.viewpager != null && binding.mainLayout.viewpager.currentItem == 1) {
                    if (adapter.count > 1) {
                        if (adapter.getItem(1) != null) {
                            (adapter.getItem(1) as SavedStickerFragment).openPackList(query);
                        }
                    }
                }

                return true
            }

        })

        // A null tint keeps each menu icon in its own colours.
        navView.itemIconTintList = null
        navView.setNavigationItemSelectedListener(this)

        headBackButton = headerView.findViewById(R.id.backHeader)

        // Premium users get no banner. For them, the drawer's premium prompt is hidden below.
        if (!packRepository.isPackPremium()) {
            loadBannerAndRegisterPack()
        }

        if (packRepository.isPackPremium()) {
            premiumNavigationText.visibility = View.GONE
        }

        setupToolbar();

        try {
            onSetupHook();
        } catch (e: Exception) {
        }

        // Asks the view model to reload packs before the pager and its fragments are built.
        packRepository.reloadStickerBook();

        setupViewPager(binding.mainLayout.viewpager);

        // The drawer is looked up by id rather than through binding. The toggle links it to the
        // toolbar, and adding it as a drawer listener lets the icon follow the drawer as it
        // slides.
        drawer = findViewById(R.id.stickers_main_drawer)
        toggle = ActionBarDrawerToggle(
            this,
            drawer,
            binding.mainLayout.toolbar,
            R.string.nav_open,
            R.string.nav_close
        );

        drawer.addDrawerListener(toggle);
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Closes the drawer first so the premium dialog is not shown behind it.
        premiumNavigationText.setOnClickListener {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            }
            showPremiumDialog()
        }


        headBackButton.setOnClickListener {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
            }
        }
        // The create-pack activity starts right away unless an interstitial is ready, the user is
        // not premium and the remote setting enables the ad. In that case only the ad is shown
        // here, and adAction records MoveToCreatStickers.
        binding.mainLayout.lvFabMain.setOnClickListener {
            /**
             * Decide if ad should be shown or not.
             */
            binding.mainLayout.lvFabMain.removeDoubleClick();

            if (interstitialAd != null && interstitialAd!!.isReady && !packRepository.isPackPremium()) {
                if (packRepository.getMainActivityAdsSetting().getHome_activity_interstitial_create_pack()) {
                    interstitialAd?.let { AppOpenManager.showInterstitial(it) };
                    adAction = AdAction.MoveToCreatStickers;
                } else {
                    startActivity(Intent(this, ShowCreateStickerPackActivity::class.java))
                }
            } else {
                startActivity(Intent(this, ShowCreateStickerPackActivity::class.java))
            }

            Analytics.event("MainA_create_sticker")
                .message("Main Activity click on Create Stickers")
        }
        // Returning true consumes every touch, so the screen beneath stays blocked while the
        // tutorial overlay is visible.
        binding.mainLayout.tutorialLayout.setOnTouchListener { _, _ -> true }

        // Loads the raw GIF as an animation and shows the static placeholder until it is decoded.
        Glide
            .with(this)
            .asGif()
            .load(R.raw.dance_monkey)
            .placeholder(R.drawable.monkey_placeholder)
            .into(binding.mainLayout.ivTutorialGif)

        // Needs setupFabAnimation to have run earlier in onCreate; otherwise fabAnimation would
        // still be null.
        binding.mainLayout.tutorialBorder.startAnimation(fabAnimation);

        // Each step joins a translated sentence with a bold, quoted button label, and
        // Html.fromHtml turns the <b> tags into bold text.
        var text = getString(R.string.step1) + "<b> \"" + getString(R.string.install_free_sticker) + "\"</b>."
        binding.mainLayout.tvTutorialStep1.setText(Html.fromHtml(text));
        text = getString(R.string.click_next_tutotial) + "<b> \"" + getString(R.string.done) + "\"</b>" +
                getString(R.string.tutorial_step_suffix) + "."
        binding.mainLayout.tvTutorialStep2.setText(Html.fromHtml(text));
        text =
            getString(R.string.pull_down_tutotial) + "<b> \"" + getString(R.string.add_to_whatsapp) + "\"</b> ."
        binding.mainLayout.tvTutorialStep3.setText(Html.fromHtml(text));
        text =
            getString(R.string.or_click_text) + "<b> \"" + getString(R.string.enable) + "\"</b> ."
        binding.mainLayout.tvTutorialStep4.setText(Html.fromHtml(text));
        text =
            getString(R.string.click_suguuest_sticker) + "<b> \"" + getString(R.string.stickers_for_whatsapp_77_200) + "\"</b> ."
        binding.mainLayout.tvTutorialStep5.setText(Html.fromHtml(text));

        // This hint button always opens the create screen with no ad check, closing the tutorial
        // first.
        binding.mainLayout.lvFabMainHint.setOnClickListener {
            if (binding.mainLayout.tutorialLayout.visibility == View.VISIBLE) {
                binding.mainLayout.tutorialLayout.visibility = View.GONE
            }
            binding.mainLayout.lvFabMainHint.removeDoubleClick();

            startActivity(Intent(this, ShowCreateStickerPackActivity::class.java))
            Analytics.event("MainA_create_sticker")
                .message("Main Activity click on Create Stickers")
        }

        binding.mainLayout.tutorialCreateButton.setOnClickListener {
            if (binding.mainLayout.tutorialLayout.visibility == View.VISIBLE) {
                binding.mainLayout.tutorialLayout.visibility = View.GONE
            }
            startActivity(Intent(this, ShowCreateStickerPackActivity::class.java))
        }

        // Tapping the dimmed background dismisses the tutorial.
        binding.mainLayout.tutorialBackground.setOnClickListener {
            if (binding.mainLayout.tutorialLayout.visibility == View.VISIBLE) {
                binding.mainLayout.tutorialLayout.visibility = View.GONE
            }
        }

        // Stores the remote ad flags under fixed keys on every start. A premium user forces both
        // flags to false, so each stored value combines the remote setting with the premium status
        // at the last launch.
        if (packRepository.getMainActivityAdsSetting().getGif_category_activity_bottom_native() && !packRepository.isPackPremium()) {
            TinyDB.getInstance(this).putBoolean("gif_category_activity_bottom_native", true);
        } else {
            TinyDB.getInstance(this).putBoolean("gif_category_activity_bottom_native", false);
        }

        if (packRepository.getMainActivityAdsSetting()
                .getGif_category_detail_activity_bottom_native() && !packRepository.isPackPremium()
        ) {
            TinyDB.getInstance(this).putBoolean("gif_category_detail_activity_bottom_native", true);
        } else {
            TinyDB.getInstance(this).putBoolean("gif_category_detail_activity_bottom_native", false);
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns whether the item was handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // Shares a plain-text message holding the store listing link for this package, through a
        // chooser. Failures are swallowed.
        R.id.menu_share -> {
            try {
                Analytics.event("Home_A_share_event")
                    .message("User Wants to Share App")
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "New Stickers")
                val shareMessage = """
                        
                        Hey! You want to see amazing WhatsApp Stickers? Check out this App:
                        
                        https://play.google.com/store/apps/details?id=${packageName}
                        """.trimIndent()
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                startActivity(Intent.createChooser(shareIntent, "choose one"))
            } catch (ignored: Exception) {
            }

            true
        }
        // Toggles the search bar. Opening it marks search as shown so that back press and page
        // changes know to close it.
        R.id.search_button -> {
            if (searchViewContainer.visibility == View.VISIBLE) {
                searchViewContainer.visibility = View.GONE;
            } else {
                searchViewContainer.visibility = View.VISIBLE;
                isSearchHidden = false;
            }
            // toggleSoftInput with SHOW_FORCED opens the keyboard when it is closed and closes it
            // when it is open.
            searchViewContainer.requestFocus();
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            // The drawer toggle consumes only the home button; anything else falls through to the
            // default handling.
            if (toggle.onOptionsItemSelected(item)) true else super.onOptionsItemSelected(item)
        }
        else -> if (toggle.onOptionsItemSelected(item)) true else super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    /**
     * syncState runs after the saved state is restored, so the drawer icon matches whether the
     * drawer is open.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        toggle.syncState()
    }

    /**
     * Shows the tutorial at most once across launches. With the step at 1 and the flag false, the
     * overlay appears and the flag is stored as true, so every later resume skips it.
     */
    override fun onResume() {
        super.onResume()

        if (!TinyDB.getInstance(this).getBoolean("tutorial_new") && currentTutorialStep == 1) {
            try {
                if (binding.mainLayout.tutorialLayout.visibility == View.GONE) {
                    binding.mainLayout.tutorialLayout.visibility = View.VISIBLE
                    TinyDB.getInstance(this).putBoolean("tutorial_new", true);
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * The privacy item is checked before the when because its id is not a resource id. It returns
     * at once and leaves the drawer open. Every other item ends by closing the drawer and
     * returning true.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Privacy choices entry added in refreshPrivacyChoices
        if (item.itemId == 1483800577) {
            PrivacyChoices.show(this)
            return true
        }

        when (item.itemId) {
            R.id.nav_share -> {
                try {
                    Analytics.event("Home_A_share_app_click")
                        .message("Home Activity Share App Click")
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "New Stickers")
                    val shareMessage = """
                        
                        Hey! You want to see amazing WhatsApp Stickers? Check out this App:
                        
                        https://play.google.com/store/apps/details?id=${packageName}
                        """.trimIndent()
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                    startActivity(Intent.createChooser(shareIntent, "choose one"))
                } catch (ignored: Exception) {
                }
            }
            // markRated sits in the same try after startActivity, so if no activity can open the
            // link, the app is not marked as rated.
            R.id.nav_rate_us -> {
                try {
                    val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    this.startActivity(goToMarket)
                    packRepository.markRated()
                    Analytics.event("Home_A_rate_us_click")
                        .message("Home Activity Rate Us Button Click")

                } catch (ignored: Exception) {
                }

            }
            // CATEGORY_BROWSABLE limits the handlers to apps that can open a web link.
            R.id.nav_policy -> {
                try {
                    val uri = Uri.parse("https://privacy.example/privacy-policy.html")
                    val txtIntent = Intent(Intent.ACTION_VIEW)
                    txtIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    txtIntent.data = uri
                    startActivity(txtIntent)
                    Analytics.event("Home_A_Policy_click")
                        .message("Home Activity Policy button  click")
                } catch (ignored: Exception) {
                }

            }
            R.id.nav_use_stickers -> {
                startActivity(Intent(this, UseStickersActivity::class.java))
                Analytics.event("Home_A_How_to_use_click")
                    .message("Home activity how to use Activity Button Click")
            }
            // The dialog starts from the stored "langValue", and its callback writes the chosen
            // value back under the same key.
            R.id.nav_language -> {
                showLanguageDialog(TinyDB.getInstance(this).getInt("langValue")) {
                    TinyDB.getInstance(this).putInt("langValue", it)
                }
            }
            // Opens the tutorial overlay from the drawer at any time, whatever the stored
            // first-run flag says.
            R.id.nav_tutorial -> {
                if (binding.mainLayout.tutorialLayout.visibility == View.GONE ||
                    binding.mainLayout.tutorialLayout.visibility == View.INVISIBLE
                ) {
                    binding.mainLayout.tutorialLayout.visibility = View.VISIBLE
                }
            }
            R.id.nav_mediation_debugger -> {
                AppLovinSdk.getInstance(this).showMediationDebugger()
            }
        }
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        }

        return true
    }

    /**
     * Null until setupFabAnimation builds it.
     */
    private var fabAnimation: AnimationSet? = null

    /**
     * Builds a pulsing effect that scales from 0 to full size around the centre while fading out,
     * repeating without end. AnimationSet(true) applies one interpolator to both children. With a
     * 2000 ms duration and deceleration, at 1000 ms the progress is 1-(1-0.5)^2 = 0.75, so the
     * scale is 0.75.
     */
    fun setupFabAnimation() {
        val scaleUp: Animation = ScaleAnimation(
            0f, 1f,  // Start and end values for the X axis scaling
            0f, 1f,  // Start and end values for the Y axis scaling
            Animation.RELATIVE_TO_SELF, 0.5f,  // Pivot point of X scaling
            Animation.RELATIVE_TO_SELF, 0.5f
        ) // Pivot point of Y scaling

        val fadeOut: Animation = AlphaAnimation(2.0f, 0.0f);

        scaleUp.repeatCount = Animation.INFINITE;
        fadeOut.repeatCount = Animation.INFINITE;

        fabAnimation = AnimationSet(true).apply {
            addAnimation(scaleUp)
        }

        fabAnimation?.addAnimation(fadeOut);

        fabAnimation?.interpolator = DecelerateInterpolator()
        fabAnimation?.fillAfter = false
        fabAnimation?.duration = 2000;
    }

    /**
     * Shows a yes/no dialog. Both buttons and the back key close it and log an event. Each handler
     * checks isFinishing so nothing acts on a closing activity. The whole method sits in a try, so
     * failures are swallowed.
     */
    fun showPremiumDialog() {
        /* Alert dialog */
        try {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(getString(R.string.free_app_text))

            builder.setNegativeButton(getString(R.string.no)) { dialog, _ ->
                if (!isFinishing) {
                    dialog.cancel()
                    Analytics.event("MainA_no_premium_event")
                        .message("Main Activity No Premium click")
                }
            }


            builder.setPositiveButton(getString(R.string.yes)) { dialog, _ ->
                if (!isFinishing) {
                    dialog.cancel()
                    try {
                        showMessage(getString(R.string.processing))
                    } catch (ignored: Exception) {
                    }

                    Analytics.event("MainA_premium_event")
                        .message("Main Activity User Click on premium button")
                }
            }
            // Returning true for back consumes the key, so the dialog's own cancel on back does
            // not also run. Other keys return false and pass through.
            builder.setOnKeyListener { dialog, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isFinishing) {
                        dialog.cancel()
                        Analytics.event("MainA_premium_event")
                            .message("Main Activity User Click on premium button")
                    }
                    return@setOnKeyListener true
                } else false
            }

            // Create the alert dialog
            val dialog = builder.create()
            // getButton returns the buttons only after show(), which is why the colours are set
            // after the dialog is displayed.
            if (dialog != null) {
                if (!isFinishing) {
                    dialog.show()
                }
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * The order of the addFragment calls fixes the page indices used by every cast in this class.
     * The custom tab views replace the default tab labels; tab two starts grey because page 0 is
     * selected first.
     */
    fun setupViewPager(viewPager: ViewPager) {
        adapter = StickerPagerAdapter(supportFragmentManager)
        adapter.addFragment(ServerStickersFragment(), getString(R.string.title_for_you))
        adapter.addFragment(SavedStickerFragment(), getString(R.string.discover))
        viewPager.adapter = adapter;

        binding.mainLayout.tabLayout.setupWithViewPager(viewPager)

        val tabOne = LayoutInflater.from(this)
            .inflate(R.layout.custom_tab_layout, null) as TextView
        tabOne.text = getString(R.string.title_for_you)
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_for_you, 0, 0)
        binding.mainLayout.tabLayout.getTabAt(0)!!.setCustomView(tabOne)

        val tabTwo = LayoutInflater.from(this)
            .inflate(R.layout.custom_tab_layout, null) as TextView
        tabTwo.text = getString(R.string.discover)
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover, 0, 0)
        binding.mainLayout.tabLayout.getTabAt(1)!!.setCustomView(tabTwo)
        tabTwo.setTextColor(Color.parseColor("#cbcbcb"));

        // Each selection throws away both custom tab views and inflates new ones, so the selected
        // tab gets black text and the other gets grey. Page 1 uses the *_active icons for both
        // tabs.
        binding.mainLayout.viewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        try {
                            // If search is open, it is closed and its query cleared, and both
                            // pages are reset, so a search does not carry over to the other page.
                            if (searchView != null && !isSearchHidden) {
                                searchViewContainer.visibility = View.GONE
                                if (adapter.getItem(1) != null) {
                                    (adapter.getItem(1) as SavedStickerFragment).hideList();
                                }
                                if (adapter.getItem(0) != null) {
                                    (adapter.getItem(0) as ServerStickersFragment).showMainList();
                                }
                                isSearchHidden = true
                                searchView?.setQuery("", false)
                            }

                            if (adapter.getItem(0) != null) {
                                (adapter.getItem(0) as ServerStickersFragment).showMainList();
                            }

                            binding.mainLayout.tabLayout.getTabAt(0)!!.setCustomView(null)
                            binding.mainLayout.tabLayout.getTabAt(1)!!.setCustomView(null)

                            val tabOne = LayoutInflater.from(this@StickersMainActivity)
                                .inflate(R.layout.custom_tab_layout, null) as TextView
                            tabOne.text = getString(R.string.title_for_you)
                            tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_for_you, 0, 0)
                            binding.mainLayout.tabLayout.getTabAt(0)!!.setCustomView(tabOne)
                            tabOne.setTextColor(Color.parseColor("#ff000000"));

                            val tabTwo = LayoutInflater.from(this@StickersMainActivity)
                                .inflate(R.layout.custom_tab_layout, null) as TextView
                            tabTwo.text = getString(R.string.discover)
                            tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover, 0, 0)
                            binding.mainLayout.tabLayout.getTabAt(1)!!.setCustomView(tabTwo)
                            tabTwo.setTextColor(Color.parseColor("#cbcbcb"));

                        } catch (ignored: Exception) {
                        }


                    }
                    1 -> {
                        try {
                            if (searchView != null && !isSearchHidden) {
                                searchViewContainer.visibility = View.GONE;

                                isSearchHidden = true
                                searchView?.setQuery("", false)

                                if (adapter.getItem(0) != null) {
                                    (adapter.getItem(0) as ServerStickersFragment).showMainList();
                                }

                                if (adapter.getItem(1) != null) {
                                    (adapter.getItem(1) as SavedStickerFragment).hideList();
                                }
                            }

                            binding.mainLayout.tabLayout.getTabAt(0)!!.setCustomView(null)
                            binding.mainLayout.tabLayout.getTabAt(1)!!.setCustomView(null)

                            val tabOne = LayoutInflater.from(this@StickersMainActivity)
                                .inflate(R.layout.custom_tab_layout, null) as TextView
                            tabOne.text = getString(R.string.title_for_you)
                            tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_for_you_active, 0, 0)
                            tabOne.setTextColor(Color.parseColor("#cbcbcb"));
                            binding.mainLayout.tabLayout.getTabAt(0)!!.setCustomView(tabOne)

                            val tabTwo = LayoutInflater.from(this@StickersMainActivity)
                                .inflate(R.layout.custom_tab_layout, null) as TextView
                            tabTwo.text = getString(R.string.discover)
                            tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_active, 0, 0)
                            binding.mainLayout.tabLayout.getTabAt(1)!!.setCustomView(tabTwo)
                            tabTwo.setTextColor(Color.parseColor("#ff000000"));
                        } catch (ignored: Exception) {
                        }

                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Keeps up to two pages on each side alive instead of destroying them.
        viewPager.setOffscreenPageLimit(2);

    }

    /**
     * Switches to the second tab and updates the tab styles.
     */
    fun showSavedTab() {
        // Also reached from code outside the pager's swipe. When the page does change,
        // onPageSelected rebuilds the tabs as well; this method restyles them even when
        // setCurrentItem was skipped.
        try {
            if (binding.mainLayout.viewpager != null && binding.mainLayout.viewpager.childCount >= 1) {
                binding.mainLayout.viewpager.setCurrentItem(1, true)
            }

            binding.mainLayout.tabLayout.getTabAt(0)!!.setCustomView(null)
            binding.mainLayout.tabLayout.getTabAt(1)!!.setCustomView(null)

            val tabOne = LayoutInflater.from(this)
                .inflate(R.layout.custom_tab_layout, null) as TextView
            tabOne.text = getString(R.string.title_for_you)
            tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_for_you_active, 0, 0)
            tabOne.setTextColor(Color.parseColor("#cbcbcb"));
            binding.mainLayout.tabLayout.getTabAt(0)!!.setCustomView(tabOne)

            val tabTwo = LayoutInflater.from(this)
                .inflate(R.layout.custom_tab_layout, null) as TextView
            tabTwo.text = getString(R.string.discover)
            tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_discover_active, 0, 0)
            binding.mainLayout.tabLayout.getTabAt(1)!!.setCustomView(tabTwo)
            tabTwo.setTextColor(Color.parseColor("#ff000000"));
        } catch (ignored: Exception) {
        }
    }

    /**
     * Shows the interstitial to a non-premium user when one is ready and keeps the pack in
     * pendingPack; otherwise the pack list opens at once through openPackList.
     */
    fun showPackOrAd(pack: Packs) {
        if (interstitialAd != null && interstitialAd!!.isReady && !packRepository.isPackPremium()) {
            interstitialAd?.let { AppOpenManager.showInterstitial(it) };
            adAction = AdAction.InterstitialAdVisible
            pendingPack = pack;
        } else {
            openPackList(pack);
        }
    }

    fun showMessage(message: String) {

    }
}
