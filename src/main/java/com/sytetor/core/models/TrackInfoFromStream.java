/*
 * Holds a track's title, artist and thumbnail URL behind TrackData, like TrackInfo but without a
 * search string, and is marked deprecated.
 */
package com.sytetor.core.models;

import android.text.TextUtils;

@Deprecated
public class TrackInfoFromStream implements TrackData {
    private String mTitle;
    private String mArtist;
    private String mThumbUrl;

    public TrackInfoFromStream(String title, String artist) {
        mTitle = title;
        mArtist = artist;
    }

    public void setThumbnailUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getThumbnailUrl() { return mThumbUrl; }

    /**
     * A null or empty URL both mean no thumbnail.
     */
    public boolean hasThumbnail() { return !TextUtils.isEmpty(mThumbUrl); }

    @Override
    public String toString() {
        return "Title: " + getTitle() + "Artist: " + getArtist() + "ThumbnailUrl: " + getThumbnailUrl();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        TrackInfoFromStream compare = (TrackInfoFromStream)obj;
        // Equality uses title and artist only; the thumbnail URL plays no part.
        return (TextUtils.equals(getTitle(), compare.getTitle()) && TextUtils.equals(getArtist(), compare.getArtist()));
    }
}
