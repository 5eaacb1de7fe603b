package com.sytetor.core.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytetor.core.R;
import com.sytetor.core.SyteTorApp;
import com.sytetor.core.room.entities.Notice;
import com.sytetor.core.utils.MiscUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

/**
 * Fragment to display the stored notices
 * User can read notice, click on it to read more (dialog), click on url if provided to open page
 */
public class NoticesFragment extends BaseFragment {

    /**
     * Assigned in onViewCreated. The subscriber in onFragmentStarted uses it, so it is set before
     * any data arrives.
     */
    private RecyclerView mNoticesView;
    private NoticesAdapter mNoticesAdapter;

    public static NoticesFragment newInstance() {
        return new NoticesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notices_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNoticesView = view.findViewById(R.id.notices_rcview);
        mNoticesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mNoticesAdapter = new NoticesAdapter(getActivity());
        mNoticesView.setAdapter(mNoticesAdapter);
    }

    /**
     * The query is subscribed on every start. Each emission replaces the whole adapter list.
     */
    @Override
    protected void onFragmentStarted() {
        super.onFragmentStarted();

        // Get all notices from the local database asynchronously, display in recyclerview
        mDisposables.add(SyteTorApp.getAppDatabase().noticesDao().getAll()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableSubscriber<List<Notice>>() {
                 @Override
                 public void onNext(List<Notice> notices) {
                     // A null list is passed through as is; getItemCount treats it as zero items.
                     mNoticesAdapter.updateData(notices);

                     // INVISIBLE keeps the list's layout space, unlike GONE.
                     if (notices == null || notices.size() == 0) {
                         mNoticesView.setVisibility(View.INVISIBLE);
                     } else {
                         mNoticesView.setVisibility(View.VISIBLE);
                     }
                 }

                 @Override
                 public void onError(Throwable t) {
                     // After an error the stream ends, so the list stays hidden until the next
                     // start subscribes again.
                     mNoticesView.setVisibility(View.INVISIBLE);
                 }

                 @Override
                 public void onComplete() {}
             }));
    }

    /**
     * Displays a dialog box with options for the selected notice item
     *
     * @param context current context
     * @param notice notice item
     */
    public static void showNoticeDialog(Context context, Notice notice) {
        // The extra message replaces the body when present, so the dialog shows one or the other,
        // never both.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.NoticeAlertDialogStyle))
                .setTitle(notice.getTitle())
                .setMessage(TextUtils.isEmpty(notice.getExtraMsg()) ? notice.getBody() : notice.getExtraMsg())
                .setNegativeButton(R.string.ok, (dialog, id) -> {
                    // Cancel dialog
                });

        // If there's a extra actionable link provided, allow user to view it
        if (!TextUtils.isEmpty(notice.getExtraActionable())) {
            // The view button exists only when a link is present. The negative button just closes
            // the dialog.
            dialogBuilder.setPositiveButton(R.string.view, (dialog, id) -> {
                MiscUtils.goWebsite(notice.getExtraActionable());
            });
        }

        // The notice is marked seen as soon as the dialog is shown, not when it is dismissed.
        dialogBuilder.create().show();

        // Set this notice as user read
        Notice.setAsSeen(notice);
    }

    /**
     * Recyclerview Adapter class
     * Takes a list of Notices inflates the appropriate views in the recylerview
     */
    public class NoticesAdapter extends RecyclerView.Adapter<NoticesAdapter.ViewHolder> {

        private Context mContext;
        private List<Notice> mNotices;

        public NoticesAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the given list by reference and redraws every row.
         */
        public void updateData(List<Notice> noticesData) {
            mNotices = noticesData;

            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View noticeView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_notice_item, parent, false);

            return new ViewHolder(noticeView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.mNoticeTitle.setText(mNotices.get(position).getTitle());
            holder.mNoticeBody.setText(mNotices.get(position).getBody());
            // The formatted date is inserted into the notice_received string.
            holder.mNoticeTimestamp.setText(getString(R.string.notice_received, mNotices.get(position).getFormattedDateStamp()));
        }

        @Override
        public int getItemCount() {
            // This is zero before the first data arrives or when the list is null.
            return (mNotices == null) ? 0 : mNotices.size();
        }

        /**
         * Being an inner class, the click listener reads the adapter's current list and context.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mNoticeTitle;
            public TextView mNoticeBody;
            public TextView mNoticeTimestamp;

            public ViewHolder(View itemView) {
                super(itemView);

                mNoticeTitle = itemView.findViewById(R.id.notice_title_tv);
                mNoticeBody = itemView.findViewById(R.id.notice_body_tv);
                mNoticeTimestamp = itemView.findViewById(R.id.notice_timestamp_tv);

                itemView.setOnClickListener((v) -> {
                    // The position is looked up at click time, so it follows list changes made
                    // since the row was bound; a row between layouts has none and is ignored.
                    int notePos = getAdapterPosition();
                    if (notePos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Notice selectedNotice = mNotices.get(notePos);

                    NoticesFragment.showNoticeDialog(mContext, selectedNotice);
                });
            }
        }
    }
}
