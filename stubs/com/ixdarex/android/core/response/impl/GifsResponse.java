// Stand-in for the Tenor Android SDK's search answer (the SDK isn't served): a page of results and
// the position of the next page, read by Gson.
package com.ixdarex.android.core.response.impl;

import com.ixdarex.android.core.model.impl.Result;

import java.util.List;

public class GifsResponse {
    private List<Result> results;
    private String next = "";

    public List<Result> getResults() {
        return results;
    }

    public String getNext() {
        return next;
    }
}
