/*
 * Pairs a target ImageView with a URL and holds an optional placeholder and listener. The setters
 * return this so calls can be chained, though the chain is typed as ImageRequest, not the
 * subclass.
 */
package app.image;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import java.io.Serializable;

import colorutils.ColorUtils;

public abstract class ImageRequest implements Serializable {
    private final String url;
    private final ImageView imageView;
    private Drawable placeholder;
    private RequestListener requestListener;

    public ImageRequest(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageRequest setListener(RequestListener listener) {
        this.requestListener = listener;
        return this;
    }

    /**
     * The int colour is wrapped in a ColorDrawable, which becomes the placeholder.
     */
    public ImageRequest setPlaceholderColor(@ColorInt int imageColor) {
        setPlaceholder(new ColorDrawable(imageColor));
        return this;
    }

    public ImageRequest setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    /**
     * The string must pass ColorUtils validation before Color.parseColor runs; otherwise an
     * IllegalArgumentException is thrown and no placeholder is set.
     */
    public ImageRequest setPlaceholderHexColor(String hexColor) {
        if (!ColorUtils.isValidHexColor(hexColor)) {
            throw new IllegalArgumentException("color must be in a valid hex color code");
        } else {
            setPlaceholderColor(Color.parseColor(hexColor));
            return this;
        }
    }
}
