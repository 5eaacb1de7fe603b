/*
 * Builds the shared HTTP stack for the network layer: one OkHttpClient with body-level logging and
 * an optional disk cache, and two Retrofit instances over it. One instance converts XML with
 * TikXml and the other converts JSON with a lenient Gson. Subclasses supply the base URL through
 * getBaseUrl and bind their endpoint interfaces in initApis. The constructor calls both, so any
 * subclass state they read is not yet initialized. The request methods here all return null; real
 * requests come only from a subclass that overrides them.
 */
package com.sytetor.core.network;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.sytetor.core.SyteTorApp;
import com.sytetor.core.models.TrackListResponse;
import com.sytetor.core.network.response.bible_verse.BibleVerseListContent;
import com.sytetor.core.network.response.itunes.ItunesSearchResponse;
import com.sytetor.core.network.response.podcasts.PodCastListResponse;
import com.sytetor.core.network.response.rss.RSSListContent;
import com.sytetor.core.network.response.youtube.YouTubeFeedResponse;
import com.sytetor.core.utils.FileUtils;
import com.tickaroo.tikxml.TikXml;
import com.tickaroo.tikxml.retrofit.TikXmlConverterFactory;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CoreAPIController {

    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes, the largest size the response cache may reach on disk.
     */
    private static final int CACHE_SIZE = 4 * 1024 * 1024;
    protected Retrofit mRetrofitForXml, mRetrofitForJson;
    protected OkHttpClient mOkHttpClient;
    /**
     * Assigned before the constructor body runs, so it is already set when initApis is called.
     */
    protected Context mAppContext = SyteTorApp.getContext();

    protected CoreAPIController() {
        // The disk cache is used only when external storage is writable; otherwise null is passed
        // and OkHttp runs without a response cache.
        Cache cache = FileUtils.isExternalStorageWritable() ? new Cache(FileUtils.getExternalFolderForStorage(), CACHE_SIZE) : null;

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and bodies of requests and responses.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Interceptors run in the order they are added; this client has only the logging one.
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .cache(cache)
                .build();

        // With unread-XML exceptions turned off, the type adapters skip attributes, elements and
        // text they have no field for rather than failing the parse.
        TikXml tikXml = new TikXml.Builder().exceptionOnUnreadXml(false).build();
        // Both Retrofit instances share this one OkHttpClient, and with it the cache, the logging
        // and the connection pool.
        mRetrofitForXml = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(getBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(TikXmlConverterFactory.create(tikXml))
                .build();
        // Lenient Gson accepts some malformed JSON instead of throwing, for example names that are
        // not quoted.
        mRetrofitForJson = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(getBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();
        // Called last, so a subclass binding its interfaces here finds both Retrofit instances
        // already built.
        initApis();
    }

    protected void initApis() {
        // override to init retrofit apis
    }

    /**
     * The base URL used when a subclass does not override this method.
     */
    protected String getBaseUrl() {
        return "https://stream-db.example/";
    }

    public Observable<TrackListResponse> getTrackListing() {
        return null;
    }

    public Single<ResponseBody> postShoutOutAudioFile(File audioPosted, String desc) {
        return null;
    }

    public Observable<PodCastListResponse> getPodcasts(String url) {
        return null;
    }

    public Observable<YouTubeFeedResponse> getYoutubeList(String url) {
        return null;
    }

    public Single<RSSListContent> getRssList(String url) {
        return null;
    }

    public Observable<BibleVerseListContent> getBibleVerses() {
        return null;
    }

    public Response<ItunesSearchResponse> getItunesInfo(String query) {
        return null;
    }
}
