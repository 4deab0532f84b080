/*
 * Shows a single create-pack button that, when tapped, starts CreateNewPackActivity for a result
 * through the hosting activity and then logs an analytics event. The fragment implements
 * CoroutineScope by forwarding its context to its own main-thread scope, and it takes the
 * ThumbnailViewModel instance held by the hosting activity.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.analytics.Analytics
import app.viewmodel.ThumbnailViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import ralnodor.stickersforwhatsapp.AppOpenManager
import ralnodor.stickersforwhatsapp.R
import ralnodor.stickersforwhatsapp.utils.removeDoubleClick
import ralnodor.stickersforwhatsapp.views.createnewstickersactivity.CreateNewPackActivity
import ralnodor.stickersforwhatsapp.views.showcreateownpackactivity.ShowCreateStickerPackActivity

class CreatePackFragment : Fragment(), CoroutineScope {

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tv_create_pack: TextView

    // Main-thread coroutine scope
    private val coroutineScope = MainScope()

    // Coroutine context of the scope
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    // View model shared with the hosting activity
    // The hosting activity is the store owner, so the instance is shared with the activity and
    // other fragments. First access requires the fragment to be attached.
    private val viewModel: ThumbnailViewModel by activityViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.create_pack_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_create_pack = view.findViewById(R.id.tvCreatePack)
        // Bound as a function reference; the clicked View passed in is not used by the handler.
        tv_create_pack.setOnClickListener(::onCreatePackClicked)
    }

    private fun onCreatePackClicked(view: View){
        tv_create_pack.removeDoubleClick()

        // context is null once the fragment is detached, so a click arriving then does nothing.
        context?.let {
            val createPackIntent = Intent(context, CreateNewPackActivity::class.java)
            val requestId = ShowCreateStickerPackActivity.generateRequestId()
            // The activity is started through the hosting activity rather than the fragment, so
            // the result for requestId is delivered to the activity's onActivityResult. The cast
            // requires the context to be an Activity.
            AppOpenManager.onInternalNavigation()
            (it as Activity).startActivityForResult(createPackIntent, requestId)
            Analytics
                .tag("Create_Pack_event")
                .log("Create Sticker pack event clicked")
        }
    }
}
