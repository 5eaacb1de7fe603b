/*
 * Shows a podcast feed fetched from a URL given at creation, lets the user pick an episode to
 * play, and shows a mini player for it. onViewCreated binds the views, installs the adapter and
 * starts the first fetch. Each fetch replaces the adapter's list and, if onFragmentResumed found a
 * saved index for this same URL, reselects that item without requesting playback again.
 * onFragmentPaused writes the current selection into TrackManager's saved bundle, which
 * onFragmentResumed reads back, or clears when nothing is playing. The inner adapter owns the item
 * list and each item's selected flag, which getSelection and onBindViewHolder both read.
 */
package com.sytetor.core.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytetor.chromecast.helpers.ChromeCastManager;
import com.sytetor.core.R;
import com.sytetor.core.models.TrackState;
import com.sytetor.core.network.APIController;
import com.sytetor.core.network.response.podcasts.PodCastItem;
import com.sytetor.core.network.response.podcasts.PodCastListResponse;
import com.sytetor.core.services.ChromeCastPlayer;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.views.PodcastMiniPlayerView;
import com.sytetor.core.utils.ChromeCastHelper;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class PodcastListFragment extends BaseFragment implements PodcastMiniPlayerView.PodCastPlayerCallback {
    /**
     * Key of the feed URL in the arguments bundle; newInstance writes it and onCreate reads it.
     */
    private static final String API_URL_KEY = "apiUrl";

    /**
     * Keys of the bundle kept in TrackManager across pauses; the URL entry lets a resume tell
     * whether the saved index belongs to this feed.
     */
    private static final String
            ARGS_OUT_PODCAST_URL = "ARGS_OUT_PODCAST_URL",
            ARGS_OUT_SELECTED_PODCAST_IND = "ARGS_OUT_SELECTED_PODCAST_IND";


    @BindView(R.id.podcast_list_rcv)
    RecyclerView mPodcastsRv;

    @BindView(R.id.pull_to_refresh_l)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.mini_podcast_player_v)
    PodcastMiniPlayerView mMiniPodcastPlayer;

    /**
     * Created in onViewCreated; later code uses it without a null check.
     */
    private PodcastsAdapter mPodcastsAdapter;
    private String mPodcastListUrl;
    /**
     * Index to reselect once the list arrives; -1 means none. It is set in onFragmentResumed, from a
     * saved bundle for this same URL, and cleared when nothing is saved or the player closes.
     */
    private int mCurrentlySelectedInd = -1;

    public PodcastListFragment() {
    }

    private static final String TAG = "PodcastListFragment";

    /**
     * The URL goes into the arguments rather than a field, so it is still there when the system
     * recreates the fragment through the empty constructor.
     */
    public static PodcastListFragment newInstance(String apiUrl) {
        PodcastListFragment fragment = new PodcastListFragment();
        Bundle b = new Bundle();
        b.putString(API_URL_KEY, apiUrl);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment built without newInstance, so creation must go
        // through that factory.
        mPodcastListUrl = getArguments().getString(API_URL_KEY);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_podcasts, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first because every following line uses a bound view.
        ButterKnife.bind(this, view);
        mPodcastsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPodcastsRv.setAdapter(mPodcastsAdapter = new PodcastsAdapter());
        // A swipe reruns the same fetch, and each result fully replaces the list.
        mSwipeRefreshLayout.setOnRefreshListener(()-> fetchDataUpdate());

        // The spinner is switched on by hand because this first load is not started by a swipe;
        // onNext and onError, or fetchDataUpdate itself when there is no URL, switch it off.
        mSwipeRefreshLayout.setRefreshing(true);
        fetchDataUpdate();

        mMiniPodcastPlayer.setListener(this);

        Timber.d("TrackState");
    }

    @Override
    protected void onFragmentPaused() {
        super.onFragmentPaused();
        // Clears the podcast that updateData or triggerSelection handed to the cast player.
        if ( ChromeCastHelper.isCastEnabled( getContext() ) ) {
            ChromeCastPlayer.getInstance().setPodCastToCast(null);
        }

        int selectedInd = mPodcastsAdapter.getSelection();
        // Only a real selection is saved; with none (-1) the bundle saved earlier is left as it
        // was.
        if ( selectedInd>=0 ) {
            Bundle b = new Bundle();
            b.putString(ARGS_OUT_PODCAST_URL, mPodcastListUrl);
            b.putInt(ARGS_OUT_SELECTED_PODCAST_IND, selectedInd);
            TrackManager.getInstance().setSavedPodCastBundle(b);
        }
    }

    @Override
    protected void onFragmentResumed() {
        super.onFragmentResumed();
        TrackState currentState = TrackManager.getInstance().getCurrent();
        boolean isSomethingPlaying = TrackState.isSomethingPlaying(currentState);


        // With nothing playing, the saved selection is dropped, so no stale episode is highlighted
        // on return.
        if ( !isSomethingPlaying ) {
            TrackManager.getInstance().setSavedPodCastBundle(null);
        }
        Bundle b = TrackManager.getInstance().getSavedPodCastBundle();
        mCurrentlySelectedInd = -1;
        // TextUtils.equals also treats two nulls as equal. Example: a bundle saved for URL A with
        // index 3 gives 3 on a fragment for A and stays -1 on a fragment for B.
        if ( b!=null && TextUtils.equals(mPodcastListUrl, b.getString(ARGS_OUT_PODCAST_URL)) ) {
            mCurrentlySelectedInd = b.getInt(ARGS_OUT_SELECTED_PODCAST_IND);
        }
    }

    private void fetchDataUpdate() {
        // isEmpty covers both null and an empty URL, and the spinner started in onViewCreated is
        // stopped here.
        if ( TextUtils.isEmpty(mPodcastListUrl) ) {
            Timber.e("mPodcastListUrl null");
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        // The request runs on an io thread and results arrive on the main thread for the view
        // updates; the subscription is kept in the inherited mDisposables.
        mDisposables.add( APIController.getInstance().getPodcasts(mPodcastListUrl)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PodCastListResponse>() {
                    @Override
                    public void onNext(PodCastListResponse response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if ( response==null ) {
                            mPodcastsAdapter.updateData(null);
                            return;
                        }
                        Timber.v("PodCastListResponse.url: " + response.getPodcastImageUrl());
                        mPodcastsAdapter.updateData(response);
                        // populateInd true restores the highlight and mini player only; the index
                        // survives onFragmentResumed only while something is playing, so no new
                        // track change is requested.
                        if ( mCurrentlySelectedInd>=0 ) {
                            mPodcastsAdapter.triggerSelection(mCurrentlySelectedInd, true);
                        } else {
                            // Without a selection to restore, the mini player is hidden even if it
                            // showed before the refresh.
                            mMiniPodcastPlayer.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // On failure the list already shown stays as it is.
                        Timber.e(e, "getTrackListing");
                    }

                    @Override
                    public void onComplete() {

                    }
                }) );
    }

    /**
     * Event triggered by {@link PodcastMiniPlayerView} when it is requested to close
     */
    @Override
    public void onPodcastPlayerClose() {
        // A hidden player means the close was already handled, so the selection is not cleared
        // twice.
        if ( mMiniPodcastPlayer.getVisibility()==View.GONE ) {
            return;
        }
        mMiniPodcastPlayer.setVisibility(View.GONE);
        mPodcastsAdapter.undoSelection();
        // Drops the saved selection so that a later resume or refresh does not bring it back.
        TrackManager.getInstance().setSavedPodCastBundle(null);
        mCurrentlySelectedInd = -1;
    }


    /**
     * Holds the episode list and feed logo of the last response; the selection is kept as a flag
     * on each item, not as an index, so getSelection scans for it.
     */
    class PodcastsAdapter extends RecyclerView.Adapter<PodcastsAdapter.ViewHolder> {
        private List<PodCastItem> mPodcasts;
        private String mPodcastLogoUrl;
        /**
         * populateInd false is a user tap: the item goes to the cast player or TrackManager. true
         * only restores highlight and mini player for an item already playing.
         */
        public void triggerSelection(int ind, boolean populateInd) {
            PodCastItem selectedPodCast = getPodCastItemAt(ind);

            // Ignores positions outside the list (getAdapterPosition gives -1 while a row has no
            // position) and items without a stream URL.
            if ( selectedPodCast==null || TextUtils.isEmpty(selectedPodCast.getStreamUrl()) ) {
                return;
            }

            // An item without its own image gets the feed logo written into it, so its row and the
            // mini player both show that logo.
            if ( TextUtils.isEmpty(selectedPodCast.getImageUrl()) ) {
                selectedPodCast.setImageUrl(mPodcastLogoUrl);
            }

            TrackState trackState = new TrackState(TrackState.Action.Play,
                    TrackState.SourceType.Stream,
                    TrackState.ContentType.PodCast,
                    selectedPodCast.getStreamUrl()).setTrackDetails(
                    selectedPodCast.getTitle(), selectedPodCast.getDescription(), selectedPodCast.getImageUrl());

            // mark selected
            for ( PodCastItem podItm : mPodcasts ) {
                // Clearing every flag first keeps at most one item selected, so getSelection finds
                // a single index.
                podItm.selected = false;
            }
            selectedPodCast.selected = true;
            // Rebinds all rows so both the old and the new highlight redraw.
            notifyDataSetChanged();


            if ( !populateInd ) {
                if (ChromeCastHelper.isCastEnabled(PodcastListFragment.this.getContext())) {
                    ChromeCastPlayer.getInstance().setPodCastToCast(selectedPodCast);
                    boolean chromeCastActive = ChromeCastManager.getInstance().isActive();
                    // With an active cast session the cast player reloads and no local track
                    // change is requested; this return also skips binding the mini player.
                    if ( chromeCastActive ) {
                        ChromeCastManager.getInstance().reloadIfEnabled();
                        return; // chromecast is enabled and cast app is currently active
                    }
                }
                TrackManager.getInstance().requestTrackChange(trackState);
            }

            // Show minimal player, if allowed
            if ( getResources().getBoolean(R.bool.allow_podcast_mini) ) {
                mMiniPodcastPlayer.bind(selectedPodCast, trackState);
            }
        }

        /**
         * Remove highlight marking from any highlighted tracks
         */
        void undoSelection() {
            // deselect
            for ( PodCastItem podItm : mPodcasts ) {
                podItm.selected = false;
            }
            notifyDataSetChanged();
        }


        /**
         * @return ind of selected, -1 if none currently
         */
        public int getSelection()  {
            // Before the first response there is no list and so no selection.
            if ( mPodcasts==null ) {
                return -1;
            }
            for ( int i=0; i<mPodcasts.size(); i++ ) {
                PodCastItem podItm = mPodcasts.get(i);
                if ( podItm.selected ) {
                    return i;
                }
            }
            return -1;
        }

        private PodCastItem getPodCastItemAt( int ind ) {
            // Gives null for any index outside 0..size-1 or before data arrives; for example size
            // 5 with ind 5 gives null.
            return mPodcasts == null || ind < 0 || ind >= mPodcasts.size() ? null : mPodcasts.get(ind);
        }



        void updateData(PodCastListResponse response) {
            // The new list replaces the old one outright; onNext restores a selection afterwards
            // by index.
            mPodcasts = response.getPodCastItems();
            mPodcastLogoUrl = response.getPodcastImageUrl();
            notifyDataSetChanged();
            // With casting enabled, the first episode is handed to the cast player; an empty list
            // hands it null.
            if ( ChromeCastHelper.isCastEnabled( getContext() ) ) {
                ChromeCastPlayer.getInstance().setPodCastToCast(getPodCastItemAt(0));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.podcast_list_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.mTitleTv.setText(mPodcasts.get(position).getTitle());
            // The second text line shows the publication date, not the description.
            holder.mDescTv.setText(mPodcasts.get(position).getPubDateString());

            // Same fallback as triggerSelection: the item's image, else the feed logo.
            String logoUrl = TextUtils.isEmpty(mPodcasts.get(position).getImageUrl()) ? mPodcastLogoUrl : mPodcasts.get(position).getImageUrl();
            if ( !TextUtils.isEmpty(logoUrl) ) {
                // Picasso shows the default thumbnail both while loading and when the load fails.
                Picasso.get().load(logoUrl)
                        .fit()
                        .placeholder(R.drawable.ic_podcast_thumb)
                        .error(R.drawable.ic_podcast_thumb).into(holder.mThumbImv);
            } else {
                // Setting the image here also replaces a thumbnail left over in a recycled row.
                holder.mThumbImv.setImageResource(R.drawable.ic_podcast_thumb);
            }

            // Highlight the selected podcast
            int backgroundColor = mPodcasts.get(position).selected ? getResources().getColor(R.color.selected_podcast) : Color.WHITE;
            // Both branches set a color, so a recycled row never keeps an old highlight.
            holder.mContainer.setBackgroundColor(backgroundColor);
        }

        @Override
        public int getItemCount() {
            // Zero rows until the first response arrives.
            return mPodcasts==null ? 0 : mPodcasts.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.linearlayout_parent)
            LinearLayout mContainer;

            @BindView(R.id.podcast_title_tv)
            TextView mTitleTv;

            @BindView(R.id.podcast_desc_tv)
            TextView mDescTv;

            @BindView(R.id.podcast_thumbnail_imv)
            ImageView mThumbImv;

            public ViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);

                // The position is read at click time, so it matches the row's current place; a tap
                // always passes populateInd false and so requests playback.
                itemView.setOnClickListener(e -> triggerSelection(getAdapterPosition(), false));

            }
        }
    }
}
