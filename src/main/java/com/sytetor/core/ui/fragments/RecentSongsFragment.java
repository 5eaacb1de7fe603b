/*
 * Shows recently played tracks from DataManager with pull-to-refresh, capped at a count from an
 * integer resource. On each start and each pull, fetchDataUpdate shows the spinner and subscribes
 * to track-list updates. Each emitted list replaces the adapter's data, and any emission, error or
 * completion stops the spinner. The nested adapter binds artist and title, and loads a thumbnail
 * through Picasso unless a boolean resource hides the thumbnail container.
 */
package com.sytetor.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytetor.core.R;
import com.sytetor.core.data.DataManager;
import com.sytetor.core.models.TrackData;
import com.sytetor.core.services.RadioStationHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

import timber.log.Timber;

public class RecentSongsFragment extends BaseFragment {

    private static final String TAG = "RecentSongsFragment";

    @BindView(R.id.song_list_rcv)
    RecyclerView mRecentSongsRv;
    @BindView(R.id.pull_to_refresh_l)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private RecentSongsAdapter mRecentSongsAdapter;
    /**
     * Read from a resource in onViewCreated; -1 turns the cap off.
     */
    private int mMaxRecentTracks;

    public static RecentSongsFragment newInstance() {
        return new RecentSongsFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_songs, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mMaxRecentTracks = getResources().getInteger(R.integer.max_recent_track);
        mRecentSongsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Kept in a field so the observer in fetchDataUpdate can push lists into it.
        mRecentSongsRv.setAdapter(mRecentSongsAdapter = new RecentSongsAdapter());

        // Each pull starts a new subscription alongside any earlier ones.
        mSwipeRefreshLayout.setOnRefreshListener(this::fetchDataUpdate);
    }

    @Override
    protected void onFragmentStarted() {
        super.onFragmentStarted();
        // Each start calls fetchDataUpdate again and adds one more observer to mDisposables.
        fetchDataUpdate();
    }

    private void fetchDataUpdate() {
        mSwipeRefreshLayout.setRefreshing(true);
        // The observer goes into mDisposables with the fragment's other subscriptions.
        mDisposables.add(DataManager.getInstance().subscribeForTrackListUpdates(new DisposableObserver<List<TrackData>>() {
            @Override
            public void onNext(final List<TrackData> list) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A null list clears the rows, since getItemCount then returns 0.
                if (list == null) {
                    mRecentSongsAdapter.updateData(null);
                } else {
                    // -1 means no limit on the number of recent tracks
                    if (mMaxRecentTracks != -1 && list.size() >= mMaxRecentTracks) {
                        // With a cap of 10, a 25-track list becomes subList(0, 10), the first ten
                        // items backed by the emitted list; a list of exactly 10 also takes this
                        // branch and is passed whole.
                        mRecentSongsAdapter.updateData(list.subList(0, mMaxRecentTracks));
                    } else {
                        // Shorter lists, such as 7 tracks under a cap of 10, and every list when
                        // the cap is -1, are shown as emitted.
                        mRecentSongsAdapter.updateData(list);
                    }
                }
            }

            @Override
            public void onError(final Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // An error ends this subscription; the rows keep their previous contents until the
                // next fetch.
                Timber.e(e, "getTrackListing");
            }

            @Override
            public void onComplete() {
                // Completion without a list still has to stop the spinner started in
                // fetchDataUpdate.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }));
    }

    class RecentSongsAdapter extends RecyclerView.Adapter<RecentSongsAdapter.ViewHolder> {
        /**
         * Null until the first update; getItemCount treats null as empty.
         */
        private List<TrackData> mSongs;

        public RecentSongsAdapter() {
        }

        public void updateData(final List<TrackData> songs) {
            mSongs = songs;
            // Redraws every row, because the whole list is replaced.
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_song_list_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // position stays below mSongs.size(), because getItemCount reports that size.
            final TrackData track = mSongs.get(position);

            holder.mArtistTv.setText(track.getArtist());
            holder.mTitleTv.setText(track.getTitle());

            // A hidden container means thumbnails are off, so the image view is left alone for
            // this holder.
            if (holder.mThumbContainer.getVisibility() == View.VISIBLE) {
                if (track.hasThumbnail()) {
                    // fit() scales the image to the view, and the default cover shows while
                    // loading and on failure. Recycled holders get a fresh image on each bind,
                    // either from here or from the default below.
                    Picasso.get().load(track.getThumbnailUrl()).fit()
                            .placeholder(RadioStationHelper.getInstance().getDefaultCover())
                            .error(RadioStationHelper.getInstance().getDefaultCover())
                            .into(holder.mThumbImv, new Callback() {
                                // Nothing to do, because Picasso has already set the image.
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(final Exception e) {
                                    // Failure is only logged; the error drawable is already in
                                    // place.
                                    Timber.e(e);
                                }
                            });
                } else {
                    holder.mThumbImv.setImageResource(RadioStationHelper.getInstance().getDefaultCover());
                }
            }
        }

        @Override
        public int getItemCount() {
            return mSongs == null ? 0 : mSongs.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.song_artist_tv)
            TextView mArtistTv;
            @BindView(R.id.song_title_tv)
            TextView mTitleTv;
            @BindView(R.id.song_thumbnail_imv)
            ImageView mThumbImv;
            @BindView(R.id.song_thumbnail_container)
            RelativeLayout mThumbContainer;

            public ViewHolder(final View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // getContext() resolves to the enclosing fragment, since the adapter and holder
                // are inner classes and RecyclerView.ViewHolder has no such method.
                boolean showThumbnail = getContext().getResources().getBoolean(R.bool.show_recent_thumbnail);
                if (!showThumbnail) {
                    // GONE also frees the container's space, and onBindViewHolder then skips image
                    // loading for this row.
                    mThumbContainer.setVisibility(View.GONE);
                }
            }
        }
    }
}
