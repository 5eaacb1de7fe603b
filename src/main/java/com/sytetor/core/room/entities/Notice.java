/*
 * Room entity for a stored notice, keyed by a non-null string id, with a seen flag stored as an
 * int and a creation time in epoch milliseconds. New notices count as already seen unless they
 * carry an extra message. setAsSeen flips the flag in memory and writes it back through the app
 * database's update.
 */
package com.sytetor.core.room.entities;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.sytetor.core.SyteTorApp;

@Entity
public class Notice {

    public static final String KEY_EXTRA_URL = "extra_url";
    public static final String KEY_EXTRA_MSG = "extra_msg";

    public static final String TIME_DATE_FORMAT = "HH:mm - MM.dd.yyyy";

    @PrimaryKey
    @NonNull
    private String id;
    private String title;
    private String body;
    private String extraMsg;
    private String extraActionable;
    public int hasUserSeen;
    public long datestamp;

    public Notice(String id, String title, String body, String extraMsg, String extraActionable) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.extraMsg = extraMsg;
        this.extraActionable = extraActionable;
        // Example: a null or "" extraMsg gives 1 (seen), while any non-empty extraMsg gives 0, so
        // only notices with an extra message start unseen.
        this.hasUserSeen = TextUtils.isEmpty(extraMsg) ? 1 : 0;
        // This is the creation time in milliseconds since the epoch; the loading code overwrites
        // it with the stored value.
        this.datestamp = System.currentTimeMillis();
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public String getExtraActionable() {
        return extraActionable;
    }

    public String getId() {
        return id;
    }

    public long getDateStamp() {
        return datestamp;
    }

    @NonNull
    public String getFormattedDateStamp() {
        // Formats in the device's time zone as 24-hour time, a dash, then month.day.year.
        return DateFormat.format(TIME_DATE_FORMAT, datestamp).toString();
    }

    public boolean getHasUserSeen() {
        // Only 1 counts as seen; any other stored value reads as unseen.
        return hasUserSeen == 1;
    }

    public void setSeen() {
        hasUserSeen = 1;
    }

    public static void setAsSeen(Notice notice) {
        // A notice that is already seen skips both the flag change and the database write.
        if (notice.getHasUserSeen()) {
            return;
        }
        notice.setSeen();
        // Persist the seen flag off the main thread
        new AsyncTask<Notice, Void, Void>() {
            @Override
            protected Void doInBackground(Notice... notices) {
                // The update matches by id, so a notice that was never inserted changes no row.
                SyteTorApp.getAppDatabase()
                        .noticesDao()
                        .update(notices[0]);
                return null;
            }
        }.execute(notice);
    }
}
