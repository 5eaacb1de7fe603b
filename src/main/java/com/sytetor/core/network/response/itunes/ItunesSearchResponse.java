/*
 * JSON model of an iTunes search reply, with fields that Gson fills by name. getArtworkUrl turns
 * the first result's 100-pixel artwork link into a larger one.
 */
package com.sytetor.core.network.response.itunes;

import android.text.TextUtils;

import java.util.List;

public class ItunesSearchResponse {

    public int resultCount;
    public List<Result> results;

    public String getArtworkUrl() {
        if (results == null || results.size() == 0) {
            return "";
        }
        String url = results.get(0).artworkUrl100;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // For example, ".../100x100.jpg" becomes ".../300x300.jpg". replaceAll takes a regex, but
        // this pattern contains no special characters.
        return url.replaceAll("100x100", "300x300");
    }

    class Result {
        String artistName;
        String trackName;
        String artworkUrl100;
    }
}
