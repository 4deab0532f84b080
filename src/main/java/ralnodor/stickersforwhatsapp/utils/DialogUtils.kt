/*
 * Builds two custom dialogs from inflated layouts: a sticker-pack download prompt that reports the
 * user's choice through a DialogListener, and a rating prompt that records the outcome in TinyDB
 * and analytics. Both cast the context to Activity and show the dialog at once unless that
 * activity is finishing. Both clear the window background and consume the back key by cancelling
 * the dialog. Dismiss and cancel calls are guarded by isFinishing.
 */
package ralnodor.stickersforwhatsapp.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.analytics.Analytics
import com.bumptech.glide.Glide
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.wacode.StickerPack
import ralnodor.stickersforwhatsapp.wacode.TinyDB

object DialogUtils {
    /**
     * Returns a dialog that has already been shown, so callers need not call show. The context
     * must be an Activity, or the cast below throws ClassCastException.
     */
    fun createStickerPackDialog(context: Context, listener: DialogListener, pack: StickerPack): AlertDialog {
        val builder = AlertDialog.Builder(context)
        val inflater = (context as Activity).layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.dialog_makesticker, null)
        val closeButton = dialogLayout.findViewById<ImageView>(R.id.img_dialog_close)
        val downloadBtn = dialogLayout.findViewById<TextView>(R.id.tv_dowload)
        val trayImage = dialogLayout.findViewById<ImageView>(R.id.imageView3)
        val dontButton = dialogLayout.findViewById<RelativeLayout>(R.id.rl_dont)
        builder.setView(dialogLayout)
        val alertDialog = builder.create()
        if (alertDialog != null) {
            if (!context.isFinishing) {
                alertDialog.show()
            }
            alertDialog.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Returning true consumes the back key so default handling does not also run. Using cancel
        // rather than dismiss means any cancel listener fires.
        alertDialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!context.isFinishing) {
                    dialog.cancel()
                }
                true
            } else {
                false
            }
        }
        // Loading through the application context ties the Glide request to the application
        // lifecycle rather than to this activity.
        Glide.with(context.applicationContext).load(pack.trayImageUri).into(trayImage)
        downloadBtn.setOnClickListener(View.OnClickListener {
            if (!context.isFinishing) {
                // Confirmation happens only when NetworkUtils.isOnline returns true, and the
                // dialog is dismissed before onConfirm runs. When offline, a toast asks the user
                // to check the connection and the dialog stays open.
                if (NetworkUtils.isOnline(context)) {
                    alertDialog.dismiss()
                    listener.onConfirm()
                } else {
                    Toast.makeText(context, context.getString(R.string.check_internet), Toast.LENGTH_LONG).show()
                }
            }
        })
        // Unlike the close button, this one calls onCancel, and it does so even while the activity
        // is finishing; only the dismiss is guarded.
        dontButton.setOnClickListener(View.OnClickListener {
            listener.onCancel()
            if (!context.isFinishing) {
                alertDialog.dismiss()
            }
        })
        // Closing dismisses the dialog without calling either listener method.
        closeButton.setOnClickListener(View.OnClickListener {
            if (!context.isFinishing) {
                alertDialog.dismiss()
            }
        })
        builder.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!context.isFinishing) {
                        dialog!!.cancel()
                    }
                    return true
                } else {
                    return false
                }
            }
        })
        return alertDialog
    }

    /**
     * The rating result is stored in TinyDB under the key given by the isRated string resource. It
     * is written only when a rating is chosen, not on later or back.
     */
    fun showRatingDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        val inflater = (context as Activity).layoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.dialog_rating, null)
        val ratingBar = dialogLayout.findViewById<RatingBar>(R.id.ratingBar_msg)
        val laterButton = dialogLayout.findViewById<TextView>(R.id.tv_later)
        builder.setView(dialogLayout)
        val alertDialog = builder.create()
        if (alertDialog != null) {
            if (!context.isFinishing) {
                alertDialog.show()
            }
            alertDialog.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        alertDialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!context.isFinishing) {
                    dialog.cancel()
                }
                true
            } else {
                false
            }
        }
        laterButton.setOnClickListener(View.OnClickListener {
            if (!context.isFinishing) {
                alertDialog.dismiss()
                // Later only closes the dialog and logs an event, leaving isRated unset.
                Analytics.event("Home_A_later_rating_cli")
                    .log("User Ask for later rating")
            }
        })
        builder.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!context.isFinishing) {
                        dialog!!.cancel()
                        context.finish()
                    }
                    return true
                } else {
                    return false
                }
            }
        })
        ratingBar.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(bar: RatingBar?, rating: Float, fromUser: Boolean) {
                val currentRating = ratingBar.rating
                try {
                    // Ratings of 4.0 or below, for example 3.5 or 4.0, are thanked in place.
                    // Anything above, such as 4.5, opens the store listing page for this package
                    // name.
                    if (currentRating <= 4.0f) {
                        Analytics.event("Home_A_user_ratting")
                            .log("User Rate use " + ratingBar.rating + " Rating")
                        if (!context.isFinishing && alertDialog.isShowing()) {
                            alertDialog.dismiss()
                            Toast.makeText(context, context.getString(R.string.thanks), Toast.LENGTH_LONG).show()
                        }
                        TinyDB.getInstance(context).putBoolean(context.getString(R.string.isRated), true)
                    } else {
                        Analytics.event("Home_A_user_ratting")
                            .log("User Rate use " + ratingBar.rating + " Rating")
                        val uri = Uri.parse(
                            "https://play.google.com/store/apps/details?id="
                                + (context as Activity).packageName
                        )
                        // If startActivity throws, for example because no activity handles the
                        // view intent, the catch below swallows it and the isRated flag on the
                        // next line is not written.
                        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        TinyDB.getInstance(context).putBoolean(context.getString(R.string.isRated), true)
                        if (!context.isFinishing && alertDialog.isShowing()) {
                            alertDialog.dismiss()
                        }
                    }
                } catch (ex: Exception) {
                }
            }

        }
    }

    /**
     * Callback for the sticker-pack dialog: onConfirm runs after a download tap while online, and
     * onCancel runs from the don't button.
     */
    interface DialogListener {
        fun onCancel()

        fun onConfirm()
    }
}
