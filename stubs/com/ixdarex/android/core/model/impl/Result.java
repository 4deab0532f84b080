// Stand-in for the Tenor Android SDK's search result (the SDK isn't served): one GIF of the API's
// answer, read by Gson (v2 form: title and media_formats).
package com.ixdarex.android.core.model.impl;

import com.ixdarex.android.core.model.IGif;

import java.util.Map;

public class Result implements IGif {
    private String title;
    private Map<String, Media> media_formats;

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getUrl(String format) {
        return media_formats.get(format).url;
    }

    @Override
    public int[] getDims(String format) {
        return media_formats.get(format).dims;
    }

    static class Media {
        String url;
        int[] dims;
    }
}
