/*
 * Loads a GifRequest's URL as an animated GIF into its ImageView through Glide, bound to the
 * application context. It shows a fixed drawable placeholder and caches both source and decoded
 * data on disk.
 */
package app.image;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixdarex.android.core.R;

public abstract class GlideLoader {
    public static MutableLiveData liveData = new MutableLiveData();

    public static void loadGif(Context context, final GifRequest gifRequest) {
        Glide.with(context.getApplicationContext())
                .asGif()
                .load(gifRequest.getUrl())
                .placeholder(R.drawable.a)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(gifRequest.getImageView());
    }
}
