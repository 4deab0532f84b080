package ralnodor.stickersforwhatsapp.wacode;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker of a pack. For an own pack imageFileName is the slot number ("1".."30"); for a
 * bundled or downloaded pack it is the file name without ".webp". uri points at the file.
 */
public class Sticker {
    public String imageFileName;
    public Uri uri;
    public List<String> emojis = new ArrayList<>();

    public Sticker() {
    }

    public Sticker(String imageFileName, Uri uri, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.uri = uri;
        this.emojis = emojis;
    }

    public void setEmojis(List<String> emojis) {
        this.emojis = emojis;
    }
}
