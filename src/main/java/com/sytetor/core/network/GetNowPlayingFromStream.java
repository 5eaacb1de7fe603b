/*
 * Reads the current song from a radio stream's ICY metadata and can also look up cover art through
 * the iTunes search. getNowPlayingData does the blocking work and returns a three-element array of
 * title, artist and artwork URL, or null when the read fails. getNowPlayingObservable wraps that
 * same call for RxJava. Whether artwork is fetched is set at construction and cannot change
 * afterwards.
 */
package com.sytetor.core.network;

import android.text.TextUtils;

import com.sytetor.core.models.IcyStreamMeta;
import com.sytetor.core.network.response.itunes.ItunesSearchResponse;

import io.reactivex.Observable;

import java.io.IOException;
import java.net.URL;

import retrofit2.Response;

public class GetNowPlayingFromStream {

    private final String mStreamLink;
    /**
     * When false, the array's third element is null; when true, it is an artwork URL or an empty
     * string.
     */
    private boolean mShouldFetchArtwork = false;

    public GetNowPlayingFromStream(String streamLink, boolean withArtwork) {
        mStreamLink = streamLink;
        mShouldFetchArtwork = withArtwork;
    }

    public GetNowPlayingFromStream(String streamLink) {
        this(streamLink, false);
    }

    /**
     * Emits one result and then completes, or fails when nothing could be read. The blocking read
     * runs on whichever scheduler subscribes.
     */
    public Observable<String[]> getNowPlayingObservable() {
        return Observable.create(e -> {
            String[] nowPlayingData = getNowPlayingData();
            // RxJava takes no null item, so a failed read ends the stream with an error instead.
            if (nowPlayingData == null) {
                e.onError(new IOException("No now playing data from " + mStreamLink));
                return;
            }
            e.onNext(nowPlayingData);
            e.onComplete();
        });
    }

    /**
     * Blocks on network reads and returns {song, artist, artwork}. It returns null when the stream
     * link is malformed (MalformedURLException is an IOException) or when reading the metadata
     * fails.
     */
    public String[] getNowPlayingData() {
        URL radioUrl;
        String[] nowPlayingData = null;
        try {
            radioUrl = new URL(mStreamLink);
            IcyStreamMeta streamMeta = new IcyStreamMeta(radioUrl);
            streamMeta.refreshMeta();
            String song = streamMeta.getTitle();
            String artist = streamMeta.getArtist();
            // The artwork lookup is a second blocking request, made on the same thread.
            String artwork = mShouldFetchArtwork ? getArtworkUrl(song, artist) : null;
            nowPlayingData = new String[]{song, artist, artwork};
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nowPlayingData;
    }

    /**
     * Joins song and artist with '+' in place of spaces. For example, "Blue Sky" and "The Band"
     * give "Blue+Sky+The+Band", and an artist alone gives no leading '+'. Returns "" when both are
     * empty, when the request fails, or when the reply has an HTTP error status.
     */
    private String getArtworkUrl(String song, String artist) {
        String search = "";
        if (!TextUtils.isEmpty(song)) {
            search += song.replace(" ", "+");
        }
        if (!TextUtils.isEmpty(artist)) {
            search += TextUtils.isEmpty(search) ? artist.replace(" ", "+") : "+" + artist.replace(" ", "+");
        }
        if (!TextUtils.isEmpty(search)) {
            Response<ItunesSearchResponse> response = APIController.getInstance().getItunesInfo(search);
            if (response == null || !response.isSuccessful()) {
                return "";
            }
            // An empty result list or a missing artwork link also comes back here as "".
            return response.body().getArtworkUrl();
        }
        return "";
    }
}
