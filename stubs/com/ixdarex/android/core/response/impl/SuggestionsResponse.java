// Stand-in for the Tenor Android SDK's search-suggestions answer (the SDK isn't served): the
// related search terms, read by Gson.
package com.ixdarex.android.core.response.impl;

import java.util.List;

public class SuggestionsResponse {
    private List<String> results;

    public List<String> getResults() {
        return results;
    }
}
