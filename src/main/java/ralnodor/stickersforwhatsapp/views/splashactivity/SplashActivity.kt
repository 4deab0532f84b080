/*
 * Shows a splash screen that opens the main sticker screen after a timed delay, or swaps in a
 * terms row when the view model reports the terms as not accepted. onCreate binds the layout and
 * starts an 8-second auto-advance. It then asks the view model to check the terms and observes
 * termsAcceptedLiveData. Each emission goes through handleTermsState, which either posts the
 * advance again with a 15-second delay or cancels it and waits for a tap on the hint text.
 * onAgreeClick records acceptance and posts the 8-second advance again, while pausing cancels any
 * pending advance.
 */
package ralnodor.stickersforwhatsapp.views.splashactivity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.analytics.Analytics
import base.BaseActivity
import app.databinding.LottieItemBindingBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.splash.SplashViewModel
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.views.home.StickersMainActivity

/**
 * Splash screen that moves on to the main screen after a delay. If termsAcceptedLiveData emits
 * false, it shows the terms row instead and waits for the user to agree.
 */
class SplashActivity : BaseActivity() {

    lateinit var binding: LottieItemBindingBase
    lateinit var animationLayout: LinearLayout
    lateinit var termsLayout: LinearLayout
    lateinit var clickTextView: TextView
    private val viewModel: SplashViewModel by viewModel()
    /**
     * Created during construction on the main thread, so autoAdvanceTask runs there, where views
     * and startActivity can be used.
     */
    private var handler = Handler()
    /**
     * Stays false through the first onResume after onCreate, so that resume does not send a second
     * terms check on top of the one in onCreate.
     */
    private var paused = false
    /**
     * True from a false terms emission until the agree tap; finish and onUserLeaveHint log their
     * events only while it is true.
     */
    private var termsNotAccepted = false
    private var termsVisible = false

    /**
     * One shared Runnable, so a single removeCallbacks cancels every pending post of it at once.
     */
    private var autoAdvanceTask = Runnable { moveToNextScreen() }

    /**
     * A null emission throws through the !! on the next line.
     */
    private fun handleTermsState(termsAccepted: Boolean?) {
        if (termsAccepted!!) {
            binding.messageText.visibility = View.INVISIBLE
            binding.hintText.visibility = View.INVISIBLE

            // postDelayed does not remove earlier posts of the same Runnable, so if the 8-second
            // post from onCreate is still pending it comes due first.
            handler.postDelayed(autoAdvanceTask, 15000L)

        } else {
            // Cancels the onCreate post and any earlier 15-second post, so the screen cannot
            // advance while the terms are up.
            handler.removeCallbacks(autoAdvanceTask)

            // Show the terms and wait for the user to agree
            termsNotAccepted = true
            termsVisible = true

            animationLayout.visibility = View.GONE
            termsLayout.visibility = View.VISIBLE

            // Set again on every false emission; each call replaces the previous listener, so the
            // hint text holds only one.
            clickTextView.setOnClickListener { v -> onAgreeClick(v) }
        }
    }

    private fun onAgreeClick(view: View) {
        if (!isFinishing) {
            termsNotAccepted = false
            Analytics.event("spl_A_agreemt_btn_click").setMessage("Splash Activity Agreement Accept Button Clicked")

            viewModel.acceptTerms()

            // Only the animation row is restored here; termsLayout is left VISIBLE.
            animationLayout.visibility = View.VISIBLE
            binding.messageText.visibility = View.INVISIBLE
            binding.hintText.visibility = View.INVISIBLE

            handler.postDelayed(autoAdvanceTask, 8000)
        }
    }

    private fun moveToNextScreen() {
        if (!isFinishing) {
            Analytics.event("spl_A_move_to_next_A").setMessage("Splash Activity move to next Activity")
            openMainScreen()
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK empties the task, this splash included, so back from the main
     * screen does not return here.
     */
    private fun openMainScreen() {
        startActivity(
            Intent(this, StickersMainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun finish() {
        super.finish()
        // Logged after super.finish, and only while the terms were shown and not agreed.
        if (termsNotAccepted) {
            Analytics.event("spl_A_back_without_agr").setMessage("User Pressback button with out Agree Terms & conditions")
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity is not the task root, it closes before binding the layout, posting the
        // timer or observing anything.
        if (!isTaskRoot) {
            finish()
            return
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        applyWindowInsets(binding.contentLayout)
        viewModel.fetchSplashSettings(this)
        animationLayout = binding.firstRow
        termsLayout = binding.footerRow
        clickTextView = binding.hintText

        Analytics.event("Splash_activity_start").setDescription("Splash Activity started")

        // GlobalScope is not tied to this activity, so seeding keeps running after the splash
        // finishes.
        GlobalScope.launch(Dispatchers.IO) { viewModel.seedSavedPacks() }

        // Any failure while loading or parsing the string leaves messageText as it was instead of
        // crashing; LinkMovementMethod makes links in the HTML tappable.
        try {
            val text = resources.getString(R.string.hotstar)
            // The overload with FROM_HTML_MODE_LEGACY needs API 24 (N); older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.messageText.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            } else {
                binding.messageText.text = Html.fromHtml(text)
            }
            binding.messageText.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
        }

        // hintText is also the agree target once the terms row shows, so its links use the same
        // movement method.
        try {
            val text = resources.getString(R.string.hotstartwobold)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.hintText.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            } else {
                binding.hintText.text = Html.fromHtml(text)
            }
            binding.hintText.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
        }


        // Start the initial 8-second timer immediately
        handler.postDelayed(autoAdvanceTask, 8000)


        viewModel.checkTermsAccepted()


        // With the activity as owner, emissions are delivered only while it is started, so a
        // result that arrives during a pause is handled on resume.
        viewModel.termsAcceptedLiveData.observe(this) { termsAccepted ->
            handleTermsState(termsAccepted)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        paused = true
        // Cancels all pending advances. Resume does not repost directly: the timer only restarts
        // when a new terms emission arrives through the observer.
        handler.removeCallbacks(autoAdvanceTask)
    }

    override fun onResume() {
        super.onResume()
        // paused is never reset, so every resume after the first pause checks the terms again.
        if (paused) viewModel.checkTermsAccepted()
    }

    /**
     * Called when the user leaves with Home rather than back; together with finish, this logs both
     * ways of leaving without agreeing.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (termsNotAccepted) {
            Analytics.event("spl_A_home_without_agr").setMessage("User Press Home button with out Agree Terms & conditions")
        }
    }
}
