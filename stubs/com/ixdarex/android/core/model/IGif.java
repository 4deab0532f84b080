// Stand-in for the Tenor Android SDK's GIF type (the SDK isn't served): what a GIF tile needs.
package com.ixdarex.android.core.model;

public interface IGif {
    String getName();

    /** The URL of the GIF in a media format ("gif", "tinygif"). */
    String getUrl(String format);

    /** Width and height of the GIF in a media format. */
    int[] getDims(String format);
}
