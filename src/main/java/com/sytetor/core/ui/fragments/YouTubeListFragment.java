/*
 * Shows a YouTube feed as a scrolling list. The feed URL comes from the arguments; fetchDataUpdate
 * requests the feed through APIController on an I/O thread and hands each response to the adapter
 * on the main thread, both on first display and on each pull-to-refresh. The swipe layout's
 * spinner is on while a request is outstanding. Each row shows an item's title, author and
 * thumbnail, and tapping a row shares that item's link through MiscUtils.
 */
package com.sytetor.core.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytetor.core.R;
import com.sytetor.core.network.APIController;
import com.sytetor.core.network.response.youtube.YouTubeFeedResponse;
import com.sytetor.core.network.response.youtube.YouTubeItem;
import com.sytetor.core.utils.MiscUtils;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class YouTubeListFragment extends BaseFragment {
	private static final String API_URL_KEY = "apiUrl";
	private String mYouTubeListUrl;
	private YoutubeListAdapter mYoutubeListAdapter;

	@BindView(R.id.pull_to_refresh_l)
 	SwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.podcast_list_rcv)
	RecyclerView mPodcastsRv;

	public static YouTubeListFragment newInstance(String apiUrl) {
		YouTubeListFragment fragment = new YouTubeListFragment();
		Bundle args = new Bundle();
		args.putString(API_URL_KEY, apiUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are expected to come from newInstance, which always sets them.
		mYouTubeListUrl = getArguments().getString(API_URL_KEY);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_podcasts, container, false);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);

		mPodcastsRv.setLayoutManager(new LinearLayoutManager(getActivity()));
		// A new adapter is created for each view; it reports zero rows until the first response
		// arrives.
		mPodcastsRv.setAdapter(mYoutubeListAdapter = new YoutubeListAdapter());

        mSwipeRefreshLayout.setOnRefreshListener(() -> fetchDataUpdate());
		fetchDataUpdate();
		// The spinner is turned on after the request starts; the callbacks are delivered on the
		// main thread, so they cannot run before this line and leave the spinner on.
		mSwipeRefreshLayout.setRefreshing(true);
	}

	private void fetchDataUpdate() {
        // With an empty URL, the error is logged and no request is made.
        if (TextUtils.isEmpty(mYouTubeListUrl)) {
        	Timber.e("mYouTubeListUrl null");
        	return;
        }
	    // The subscription is added to mDisposables, and subscribeOn and observeOn move the
	    // network call to the I/O scheduler and the callbacks back to the main thread, where the
	    // views are touched.
	    mDisposables.add(APIController.getInstance().getYoutubeList(mYouTubeListUrl)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<YouTubeFeedResponse>() {
					@Override public void onNext(YouTubeFeedResponse response) {
			    		mSwipeRefreshLayout.setRefreshing(false);
						if (response == null)
							mYoutubeListAdapter.updateData(null);
						else {
                            mYoutubeListAdapter.updateData(response);
                        }
			    	}
					// On failure the spinner stops and the list keeps whatever it showed before.
					@Override public void onError(Throwable e) {
			    		mSwipeRefreshLayout.setRefreshing(false);
			    		Timber.e(e, "getTrackListing");
			    	}
					@Override public void onComplete() {}
				}));
	}

	class YoutubeListAdapter extends RecyclerView.Adapter<YoutubeListAdapter.ViewHolder> {
		private List<YouTubeItem> mYouTubeItems;

		public YoutubeListAdapter() {
		}

		/**
		 * Any position outside the list gives null, for example -1 or a position equal to the
		 * list's size.
		 */
		private YouTubeItem getYouTubeItemAt(int position) {
		    // position is NO_POSITION while the list is being refreshed
		    if (mYouTubeItems == null || position < 0 || position >= mYouTubeItems.size())
		    	return null;
		    return mYouTubeItems.get(position);
		}

		public void updateData(YouTubeFeedResponse response) {
			// The list is replaced as a whole, not merged, and notifyDataSetChanged rebinds every
			// visible row.
			mYouTubeItems = response.getYouTubeItems();
			notifyDataSetChanged();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_list_item, parent, false);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.mTitleTv.setText(mYouTubeItems.get(position).getTitle());
			// The description line shows the item's author name.
			holder.mDescTv.setText(mYouTubeItems.get(position).getAuthorName());
			final String imageUrl = mYouTubeItems.get(position).getThumbnailUrl();
			// An empty thumbnail URL uses the placeholder directly, and cancels a load still pending
			// for the row's earlier item. Otherwise Picasso shows the placeholder while loading and
			// also on failure.
			if (TextUtils.isEmpty(imageUrl)) {
				Picasso.get().cancelRequest(holder.mThumbImv);
				holder.mThumbImv.setImageResource(R.drawable.ic_podcast_thumb);
			} else
				Picasso.get().load(imageUrl).fit().placeholder(R.drawable.ic_podcast_thumb).error(R.drawable.ic_podcast_thumb).into(holder.mThumbImv);
		}

		@Override
		public int getItemCount() {
			// Before the first response, mYouTubeItems is null, so the list shows no rows.
			return mYouTubeItems == null ? 0 : mYouTubeItems.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.podcast_thumbnail_imv) ImageView mThumbImv;
			@BindView(R.id.podcast_title_tv) TextView mTitleTv;
			@BindView(R.id.podcast_desc_tv) TextView mDescTv;
			public ViewHolder(View itemView) {
				super(itemView);
    			ButterKnife.bind(this, itemView);
				// The listener is attached once per holder and reads the adapter position at click
				// time, so a recycled row shares the item it currently shows, and a row without a
				// link does nothing.
				itemView.setOnClickListener((view) -> {
					final YouTubeItem item = getYouTubeItemAt(getAdapterPosition());
					if (item != null && !TextUtils.isEmpty(item.getLink())) {
                        MiscUtils.sharePodcast(item.getLink());
                    }
				});
			}
		}
	}
}
