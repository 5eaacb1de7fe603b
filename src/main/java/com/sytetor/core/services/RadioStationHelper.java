/*
 * Keeps the selected station index in a lazily created singleton and turns it into per-station
 * values from resources. The index comes from shared preferences when the instance is built, with
 * an integer resource as the fallback. It is then used as a position into string arrays for
 * stream, history, events, cast metadata and social links. switchRadioStation updates the index,
 * clears the track list cache and notifies subscribers through a BehaviorSubject, then either
 * reloads the cast session or asks TrackManager to play the radio. Logos and default covers come
 * from drawables looked up by name, which may be absent.
 */
package com.sytetor.core.services;

import android.content.Context;
import android.content.res.Resources;

import com.github.piasy.rxandroidaudio.PlayConfig;
import com.sytetor.chromecast.helpers.ChromeCastManager;
import com.sytetor.core.AppConstants;
import com.sytetor.core.R;
import com.sytetor.core.SyteTorApp;
import com.sytetor.core.data.DataManager;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.utils.ChromeCastHelper;
import com.sytetor.core.utils.SharedPrefsHelper;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.BehaviorSubject;

import timber.log.Timber;

public class RadioStationHelper {
    private static final String TAG = RadioStationHelper.class.getName();

    /**
     * Built on the first getInstance call; nothing in this class clears it afterwards.
     */
    private static RadioStationHelper radioStationHelperInstance;
    /**
     * Index into every per-station resource array, so 0 means the first entry. The value -1 means
     * no station is selected. The initial 0 is always replaced in the constructor.
     */
    private int mRadioStationId = 0;
    /**
     * A BehaviorSubject replays its latest value, so a subscriber that joins after a switch gets
     * true at once. Only true is ever emitted.
     */
    private BehaviorSubject<Boolean> mRadioChangeObserver = BehaviorSubject.create();
    private Context mAppContext;
    private Resources mResources;

    /**
     * Only -1 counts as unselected. In that case getUrlIfAvailable returns an empty string for
     * every URL and metadata getter.
     */
    public boolean hasStationBeenSelected() {
        return mRadioStationId != -1;
    }

    private RadioStationHelper() {
        mAppContext = SyteTorApp.getContext();
        mResources = mAppContext.getResources();

        SharedPrefsHelper prefHelper = SharedPrefsHelper.getInstance();
        // If the stored value, or the default_station_id fallback, is -1, no station counts as
        // selected until switchRadioStation is called.
        mRadioStationId = prefHelper.getInt(SharedPrefsHelper.PREF_KEYS.STATION_SELECTION, mResources.getInteger(R.integer.default_station_id));
    }

    public static RadioStationHelper getInstance() {
        if (radioStationHelperInstance == null) {
            radioStationHelperInstance = new RadioStationHelper();
        }

        return radioStationHelperInstance;
    }

    public int getStationId() {
        return mRadioStationId;
    }

    public void switchRadioStation(int newId) {
        // With the same id, nothing below runs: no cache clear, no change event and no playback
        // request.
        if (mRadioStationId == newId) {
            Timber.v("switchRadioStation, no change, already id: " + newId);
            return;
        }
        mRadioStationId = newId;
        // The cache is cleared before subscribers are notified, so any reload they do cannot read
        // the previous station's cached track list.
        DataManager.getInstance().clearTrackListCache();
        mRadioChangeObserver.onNext(true);

        // The condition short-circuits. reloadIfEnabled runs only when casting is enabled and a
        // ChromeCastManager instance exists. Local radio playback is requested unless all three
        // parts are true.
        if (!(ChromeCastHelper.isCastEnabled(mAppContext) && ChromeCastManager.getInstance() != null && ChromeCastManager.getInstance().reloadIfEnabled())) {
            TrackManager.getInstance().requestTrackChange(TrackState.createRadioAction(TrackState.Action.Play));
        }

        // When save_station_selection is false, the stored preference is left as it was. The next
        // instance then starts from the old stored id or the default.
        if (mResources.getBoolean(R.bool.save_station_selection))
            SharedPrefsHelper.getInstance().setInt(SharedPrefsHelper.PREF_KEYS.STATION_SELECTION, mRadioStationId);
    }

    /**
     * Because of the BehaviorSubject, the observer also gets the latest change at once if a switch
     * has already happened.
     */
    public void subscribeToRadioChanges(DisposableObserver<Boolean> observer) {
        mRadioChangeObserver.subscribe(observer);
    }

    public String getRadioStreamUrl() {
        // Indexed by the current station id; for example, id 1 returns the second stream URL in
        // the array.
        return getUrlIfAvailable(mResources.getStringArray(R.array.radio_stream_urls));
    }

    public String getSongHistoryUrl() {
        return getUrlIfAvailable(mResources.getStringArray(R.array.song_history_urls));
    }

    public String getEventsUrl() {
        return getUrlIfAvailable(mResources.getStringArray(R.array.events_urls));
    }

    public String getChromecastMetaTitle() {
        return getUrlIfAvailable(mResources.getStringArray(R.array.chromecast_meta_titles));
    }

    public String getChromecastMetaArtist() {
        return getUrlIfAvailable(mResources.getStringArray(R.array.chromecast_meta_artists));
    }

    public String getChromecastMetaThumbUrl() {
        return getUrlIfAvailable(mResources.getStringArray(R.array.chromecast_meta_thumb_urls));
    }

    public String getRadioLabel() {
        String[] labelArr = mResources.getStringArray(R.array.radio_labels);
        // Checks both bounds, so -1 or an id at or past the array length falls back to the app
        // name.
        if (labelArr != null && mRadioStationId < labelArr.length && mRadioStationId >= 0) {
            return labelArr[mRadioStationId];
        }

        return mResources.getString(R.string.app_name);
    }

    public String getRadioLabel(int id) {
        String[] labelArr = mResources.getStringArray(R.array.radio_labels);
        // Works from the given id rather than the current one. An id at or past the array length
        // gives an empty string; for example, id 3 with two labels returns "".
        if (labelArr != null && id < labelArr.length) {
            return labelArr[id];
        }

        return "";
    }

    public String getSocialUrl(AppConstants.SocialSources social) {
        // Each case reads its own string array at the current station's index. An enum value
        // without a case here returns an empty string.
        switch (social) {
            case Facebook:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_facebook_urls));
            case Twitter:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_twitter_urls));
            case Instagram:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_instagram_urls));
            case Spotify:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_spotify_urls));
            case YouTube:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_youtube_urls));
            case Soundcloud:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_soundcloud_urls));
            case Snapchat:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_snapchat_urls));
            case Website:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_website_urls));
            case Phone:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_phone_urls));
            case Email:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_email_urls));
            case Sms:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_sms_urls));
            case Prayer:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_prayer_urls));
            case TextStudio:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_text_studio_urls));
            case StoryLine:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_story_line_urls));
            case Pinterest:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_pinterest_urls));
            case LinkedIn:
                return getUrlIfAvailable(mResources.getStringArray(R.array.social_linkedin_urls));
        }

        return "";
    }

    public int getCurrentStationLogo() {
        return getResIdOfStationLogo(mRadioStationId);
    }

    public int getDefaultCover() {
        // Only station id 1 looks up the optional drawable "defaultcover2" by name. getIdentifier
        // returns 0 when it is missing, and then defaultcover1 is used, as it is for every other
        // id.
        int resId = mRadioStationId == 1 ? mResources.getIdentifier("defaultcover2", "drawable", mAppContext.getPackageName()) : R.drawable.defaultcover1;
        return resId != 0 ? resId : R.drawable.defaultcover1;
    }

    public int getResIdOfStationLogo(int stationId) {
        // The same rule applies as for covers: id 1 tries "station2_logo", and any other id, or a
        // missing drawable, gives station1_logo.
        int resId = stationId == 1 ? mResources.getIdentifier("station2_logo", "drawable", mAppContext.getPackageName()) : R.drawable.station1_logo;
        return resId != 0 ? resId : R.drawable.station1_logo;
    }

    /**
     * Returns an empty string when no station is selected, the array is null, or the index is past
     * its end. For example, station id 2 with a two-entry array gives "".
     */
    private String getUrlIfAvailable(String[] list) {
        String url = "";
        if (hasStationBeenSelected() && list != null && mRadioStationId < list.length)
            url = list[mRadioStationId];

        return url;
    }

    public boolean hasMultipleStations() {
        // Counts the stream URL array, not the labels, so more than one stream URL means multiple
        // stations.
        return mResources.getStringArray(R.array.radio_stream_urls).length > 1;
    }

    public PlayConfig getShoutOutSample() {
        // A raw resource named "shoutout_demo" is used when present. Otherwise the
        // shoutout_demo_url string is played as a URL, and neither one loops.
        int resId = mResources.getIdentifier("shoutout_demo", "raw", mAppContext.getPackageName());

        if (resId > 0) {
            return PlayConfig.res(mAppContext, resId).looping(false).build();
        }

        return PlayConfig.url(mResources.getString(R.string.shoutout_demo_url)).looping(false).build();
    }
}
