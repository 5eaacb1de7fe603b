/*
 * Keeps one shared, lazily created list of the radio station's recent tracks and refreshes it
 * every 15 seconds. Tracks come either from a song-history feed through APIController or from ICY
 * metadata read off the stream URL. Tracks without a thumbnail get an artwork URL from an iTunes
 * search, cached by search term. Polling and lookups run on the io scheduler, and the list is
 * pushed on the main thread into a BehaviorSubject that callers read through
 * subscribeForTrackListUpdates. Poll subscriptions sit in mDisposables so that cancel and
 * clearTrackListCache can stop them and start again.
 */
package com.sytetor.core.data;

import android.text.TextUtils;

import com.sytetor.core.R;
import com.sytetor.core.SyteTorApp;
import com.sytetor.core.models.IcyStreamMeta;
import com.sytetor.core.models.TrackData;
import com.sytetor.core.models.TrackInfoFromStream;
import com.sytetor.core.models.TrackListResponse;
import com.sytetor.core.network.APIController;
import com.sytetor.core.network.response.itunes.ItunesSearchResponse;
import com.sytetor.core.services.RadioStationHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import timber.log.Timber;

public class DataManager {

    /**
     * Seconds, used both as the pause after a finished poll and as the wait before resubscribing
     * after a failed one.
     */
    private static final int FETCH_TRACK_LIST_UPDATE_INTERVAL = 15;
    /**
     * Cleared by cancel rather than disposed, so beginFetch can add new poll subscriptions to the
     * same container afterwards.
     */
    protected CompositeDisposable mDisposables = new CompositeDisposable();

    private static DataManager mInstance;
    /**
     * Reread from resources on every beginFetch; when false, getArtworkUrl only returns cached
     * URLs or "".
     */
    private boolean mFetchItunesArtwork;

    //Needed to emit the latest track list on subscription
    private BehaviorSubject<List<TrackData>> mTrackListBSub = BehaviorSubject.create();
    /**
     * Newest-first tracks seen in stream metadata; recreated by each
     * beginRecentSongsFetchFromStream, and the same instance is emitted after every addition.
     */
    private ArrayList<TrackData> mTrackDataFromStream;

    /**
     * The key is the '+'-joined search term built in getArtworkUrl. Entries are removed only by
     * clearTrackListCache. Polls fill it on an io thread while the main thread may clear it, so it
     * is synchronized.
     */
    private Map<String, String> mPreFetchediTunesAlbumArt;

    private DataManager() {
        mPreFetchediTunesAlbumArt = Collections.synchronizedMap(new HashMap<>());
        // Polling starts as soon as the single instance is built, so the first getInstance call
        // starts network activity.
        beginFetch();
    }

    private void beginFetch() {
        final boolean shouldGetTrackInfoFromStream = SyteTorApp.getContext().getResources().getBoolean(R.bool.get_track_info_from_stream);
        mFetchItunesArtwork = SyteTorApp.getContext().getResources().getBoolean(R.bool.fetch_thumbnail_from_itunes);

        // A non-empty history URL always selects the feed; the stream is used only when that URL
        // is empty and the resource flag is set; otherwise nothing polls and the subject never
        // emits.
        if (TextUtils.isEmpty(RadioStationHelper.getInstance().getSongHistoryUrl()) && shouldGetTrackInfoFromStream) {
            beginRecentSongsFetchFromStream();
        } else if (!TextUtils.isEmpty(RadioStationHelper.getInstance().getSongHistoryUrl())) {
            beginRecentSongsFetchFromFeed();
        }
    }

    public static DataManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataManager();
        }
        return mInstance;
    }

    public Disposable subscribeForTrackListUpdates(DisposableObserver<List<TrackData>> observer) {
        // Only onNext is forwarded to the observer; because the subject is a BehaviorSubject, a
        // new subscriber first receives the latest list, if any. The caller must dispose the
        // returned Disposable, not the observer passed in.
        return mTrackListBSub.subscribe(observer::onNext);
    }

    private void beginRecentSongsFetchFromFeed() {
        // Each poll fetches once; repeatWhen resubscribes 15 s after completion and retryWhen 15 s
        // after an error, so failures delay polling instead of ending it.
        mDisposables.add(APIController.getInstance().getTrackListing()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                //enrich the stream emission with iTunes result.
                .map(res -> {
                    //enrich with album art url
                    List<TrackData> list = res.getTracks();
                    for (TrackData trackData : list) {
                        // getArtworkUrl blocks on a network call, which is why this map runs on
                        // the io scheduler; tracks that already have a thumbnail skip the lookup.
                        if (!trackData.hasThumbnail()) {
                            trackData.setThumbnailUrl(getArtworkUrl(trackData.getTitle(), trackData.getArtist()));
                        }
                    }
                    return res;
                })
                .repeatWhen(o -> o.delay(FETCH_TRACK_LIST_UPDATE_INTERVAL , TimeUnit.SECONDS))
                .retryWhen(throwableObservable -> throwableObservable.flatMap(o -> Observable.timer(FETCH_TRACK_LIST_UPDATE_INTERVAL, TimeUnit.SECONDS)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<TrackListResponse>() {
                    @Override
                    public void onNext(TrackListResponse trackListResponse) {
                        Timber.v( "onNext, mTrackListBSub.hasObservers(): " + mTrackListBSub.hasObservers());
                        // With no subscriber the result is dropped, but polling continues.
                        if (!mTrackListBSub.hasObservers()) {
                            return;
                        }

                        if (trackListResponse == null) {
                            return;
                        }

                        List<TrackData> songList = trackListResponse.getTracks();
                        // Null or empty results are skipped, so subscribers keep the last
                        // non-empty list.
                        if (songList == null || songList.size() == 0) {
                            return;
                        }

                        Timber.v( "trackListResponse: " + trackListResponse);
                        Timber.v( "trackListResponse.getTrack(0): " + songList.get(0).toString());
                        mTrackListBSub.onNext(songList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mTrackListBSub.onError(e);
                        Timber.e(e, "getTrackListing");
                    }

                    @Override
                    public void onComplete() {
                        mTrackListBSub.onComplete();
                        Timber.v( "onComplete");
                    }
                }));
    }

    private void beginRecentSongsFetchFromStream() {

        mTrackDataFromStream = new ArrayList<>();

        mDisposables.add(getIcyStreamMeta(RadioStationHelper.getInstance().getRadioStreamUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(icyTitleAndArtist -> {
                    // getIcyStreamMeta puts the title at index 0 and the artist at index 1.
                    String artworkUrl = getArtworkUrl(icyTitleAndArtist[0], icyTitleAndArtist[1]);
                    TrackInfoFromStream trackInfoFromStream = new TrackInfoFromStream(icyTitleAndArtist[0], icyTitleAndArtist[1]);
                    trackInfoFromStream.setThumbnailUrl(artworkUrl);
                    return trackInfoFromStream;
                })
                .repeatWhen(o -> o.delay(FETCH_TRACK_LIST_UPDATE_INTERVAL, TimeUnit.SECONDS))
                .retryWhen(throwableObservable -> throwableObservable.flatMap(o -> Observable.timer(FETCH_TRACK_LIST_UPDATE_INTERVAL, TimeUnit.SECONDS)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<TrackInfoFromStream>() {

                    @Override
                    public void onNext(TrackInfoFromStream trackInfoFromStream) {
                        Timber.d( "onNext");

                        // cancel clears every poll in mDisposables, so with no subscriber left,
                        // polling stays stopped until beginFetch runs again through
                        // clearTrackListCache.
                        if (!mTrackListBSub.hasObservers()) {
                            cancel();
                            return;
                        }

                        // Membership is tested with List.contains, so it depends on
                        // TrackInfoFromStream's equals; a title that is already in the list is not
                        // added again.
                        if (isTrackKnownAbout(trackInfoFromStream)) {
                            Timber.d( "TrackKnownAbout " + trackInfoFromStream);
                            return;
                        }

                        Timber.d( "Adding: " + trackInfoFromStream);
                        mTrackDataFromStream.add(0, trackInfoFromStream);
                        mTrackListBSub.onNext(mTrackDataFromStream);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the subject is not terminated.
                        Timber.e(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        Timber.d("onComplete()");
                    }
                }));
    }

    private Observable<String[]> getIcyStreamMeta(String streamUrl) {
        // The stream is cold, so each subscription, repeat and retry opens a fresh IcyStreamMeta
        // read; anything thrown inside create, such as a bad URL, reaches onError and so the
        // retry.
        return Observable.create(emitter -> {
            IcyStreamMeta streamMeta = new IcyStreamMeta(new URL(streamUrl));
            streamMeta.refreshMeta();
            emitter.onNext(new String[]{streamMeta.getTitle(), streamMeta.getArtist()});
            emitter.onComplete();
        });
    }

    private synchronized boolean isTrackKnownAbout(TrackInfoFromStream track) {
        return mTrackDataFromStream.contains(track);
    }

    /**
     * Makes a call to iTunes API to get the artwork for the album.
     * @return The URI of the albums artwork thumbnail
     */
    private String getArtworkUrl(String title, String artist) {

        // Example: title "Some Song" with artist "The Band" gives "Some+Song+The+Band"; an empty
        // title with that artist gives "The+Band"; if both are empty the term is "", which skips
        // the cache and the lookup and returns "".
        if (!TextUtils.isEmpty(title)) {
            title = title.replace(" ", "+");
        } else {
            title = "";
        }

        if (!TextUtils.isEmpty(artist)) {
            if (!TextUtils.isEmpty(title)) {
                title += "+" + artist.replace(" ", "+");
            } else {
                title = artist.replace(" ", "+");
            }
        }

        if (!TextUtils.isEmpty(title) && mPreFetchediTunesAlbumArt.containsKey(title)) {
            return mPreFetchediTunesAlbumArt.get(title);
        }

        Timber.d( "getArtworkUrl searchTerm: " + title);
        // A synchronous HTTP call; both callers reach it from io-scheduler map steps.
        if (mFetchItunesArtwork && !TextUtils.isEmpty(title)) {

            Response<ItunesSearchResponse> response = APIController.getInstance().getItunesInfo(title);
            // Failed or null responses are not cached, so the next poll tries the same term again.
            if (response != null && response.isSuccessful()) {
                ItunesSearchResponse itunesSearchResponse = response.body();
                String url = itunesSearchResponse.getArtworkUrl();
                mPreFetchediTunesAlbumArt.put(title, url);
                Timber.d( "getArtworkUrl url: " + url);
                return url;
            }
        }

        return "";
    }

    public void clearTrackListCache() {
        // Subscribers see an empty list at once, before the restarted polls deliver fresh data.
        mTrackListBSub.onNext(new ArrayList<>());
        cancel();
        mPreFetchediTunesAlbumArt.clear();
        // Rereads both resource flags, so the source and the artwork setting can change between
        // restarts.
        beginFetch();
    }

    private void cancel() {
        Timber.v("cancel()");

        // clear, unlike dispose, leaves the container usable for later additions.
        if (mDisposables.size() > 0 && !mDisposables.isDisposed()) {
            mDisposables.clear();
        }
    }


}
