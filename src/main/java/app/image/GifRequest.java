/*
 * An ImageRequest for GIFs, with defaults of Integer.MIN_VALUE size bounds, scale 1 and three
 * retries.
 */
package app.image;

import android.widget.ImageView;

public class GifRequest extends ImageRequest {
    private int minHeight;
    private int minWidth;
    private float scaleFactor = 1.0f;
    private int maxRetries = 3;

    public GifRequest(ImageView imageView, String url) {
        super(imageView, url);
        minWidth = Integer.MIN_VALUE;
        minHeight = Integer.MIN_VALUE;
    }
}
