package ralnodor.stickersforwhatsapp.utils

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a connected network; each name below is asked by other screens. */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isOnline(context: Context?) = isNetworkAvailable(context)

    @JvmStatic
    fun isInternetAvailable(context: Context?) = isNetworkAvailable(context)

    /** Whether ads can be shown in the lists, which needs a network. */
    @JvmStatic
    fun canShowListAds(context: Context?) = isNetworkAvailable(context)
}
