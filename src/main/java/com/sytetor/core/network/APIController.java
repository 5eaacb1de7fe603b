/*
 * Supplies the app's network requests on top of the two Retrofit clients that CoreAPIController
 * builds in its constructor. The API interface is bound once to the XML-converting client and once
 * to the JSON-converting client, and each public method uses the binding that matches its feed's
 * format. Track history, shout-out uploads, podcasts, YouTube feeds and RSS go through the XML
 * binding, while the iTunes search and Bible verses go through the JSON binding. Most methods
 * return RxJava streams that send nothing until subscribed; the iTunes lookup instead makes a
 * blocking call. One lazily created instance is shared through getInstance.
 */
package com.sytetor.core.network;

import com.sytetor.core.R;
import com.sytetor.core.models.TrackListResponse;
import com.sytetor.core.network.response.bible_verse.BibleVerseListContent;
import com.sytetor.core.network.response.itunes.ItunesSearchResponse;
import com.sytetor.core.network.response.podcasts.PodCastListResponse;
import com.sytetor.core.network.response.rss.RSSListContent;
import com.sytetor.core.network.response.track_list.TrackListing;
import com.sytetor.core.network.response.youtube.YouTubeFeedResponse;
import com.sytetor.core.services.RadioStationHelper;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class APIController extends CoreAPIController {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static APIController mInstance;
    /**
     * Bound to the Gson client, for JSON responses.
     */
    protected APIController.API mJsonApi;
    /**
     * Bound to the TikXml client, for XML responses.
     */
    protected APIController.API mXMLApi;

    private APIController() {
        super();
    }

    /**
     * Runs inside the superclass constructor, before this class's constructor body. The two API
     * fields must stay without initializers, or those initializers would overwrite the values set
     * here once super() returns.
     */
    @Override
    protected void initApis() {
        mXMLApi = mRetrofitForXml.create(API.class);
        mJsonApi = mRetrofitForJson.create(API.class);
    }

    @Override
    public Observable<TrackListResponse> getTrackListing() {
        // The history URL is looked up on each call. The map keeps only the parsed track list and
        // wraps it in the app's response model.
        return mXMLApi.getTrackListing(RadioStationHelper.getInstance().getSongHistoryUrl())
                .map(trackListing -> new TrackListResponse(trackListing.getTrackList()));
    }

    @Override
    public Single<ResponseBody> postShoutOutAudioFile(File audioPosted, String desc) {
        // The body is labelled audio/m4a whatever the file's name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("audio/m4a"), audioPosted);
        // The "description" part always carries this fixed label; the caller's desc is sent
        // separately as the "name" form field.
        RequestBody description = RequestBody.create(MultipartBody.FORM, "shout out audio file");

        // The upload address comes from string resources. The request is a multipart form with
        // three parts: description, the file under field "file" with its own file name, and name.
        return mXMLApi.postShoutOut(mAppContext.getString(R.string.shoutout_upload_url),
                description,
                MultipartBody.Part.createFormData("file", audioPosted.getName(), requestFile),
                MultipartBody.Part.createFormData("name", desc));
    }

    @Override
    public Observable<PodCastListResponse> getPodcasts(String url) {
        // The caller passes the whole feed address, which @Url resolves against the base URL.
        return mXMLApi.getPodcasts(url);
    }

    @Override
    public Observable<YouTubeFeedResponse> getYoutubeList(String url) {
        return mXMLApi.getYoutubeList(url);
    }

    @Override
    public Single<RSSListContent> getRssList(String url) {
        return mXMLApi.getRssList(url);
    }

    /**
     * Runs on the caller's thread. The term goes out as built, its spaces already '+'; null when
     * the request fails.
     */
    @Override
    public Response<ItunesSearchResponse> getItunesInfo(String query) {
        try {
            // execute() blocks until the reply arrives. Only an IOException turns into null; an
            // HTTP error status still comes back as a Response, so callers must check isSuccessful
            // as well.
            return mJsonApi.getItunesInfo(mAppContext.getString(R.string.itunes_search_url), query).execute();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public Observable<BibleVerseListContent> getBibleVerses() {
        // The feed address is read from string resources on each call.
        return mJsonApi.getBibleVerses(mAppContext.getString(R.string.bible_verse_feed_url));
    }

    public interface API {
        @POST
        @Multipart
        Single<ResponseBody> postShoutOut(@Url String url,
                                          @Part("description") RequestBody description,
                                          @Part MultipartBody.Part file,
                                          @Part MultipartBody.Part name);

        @GET
        Observable<TrackListing> getTrackListing(@Url String url);

        @GET
        Observable<PodCastListResponse> getPodcasts(@Url String url);

        @GET
        Observable<BibleVerseListContent> getBibleVerses(@Url String url);

        @GET
        Observable<YouTubeFeedResponse> getYoutubeList(@Url String url);

        @GET
        Single<RSSListContent> getRssList(@Url String url);

        /**
         * With encoded = true Retrofit leaves the term as given, so a '+' reaches the server as a
         * word separator rather than as %2B.
         */
        @GET
        Call<ItunesSearchResponse> getItunesInfo(@Url String url, @Query(value = "term", encoded = true) String term);
    }

    /**
     * The first call creates the instance, and with it the HTTP client, cache and both Retrofit
     * clients; later calls return the same object.
     */
    public static APIController getInstance() {
        if (mInstance == null) {
            mInstance = new APIController();
        }
        return mInstance;
    }

    @Override
    protected String getBaseUrl() {
        // Read from the superclass constructor while the Retrofit clients are built, so it must
        // not depend on fields of this class, which are not yet set at that point.
        return "https://radio-station.example/";
    }
}
