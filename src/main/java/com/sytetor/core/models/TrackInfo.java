/*
 * Holds a track's title, artist and optional thumbnail URL, and turns title and artist into a
 * search string; equality ignores the thumbnail.
 */
package com.sytetor.core.models;

import android.text.TextUtils;

public class TrackInfo implements TrackData {
    private String mTitle;
    private String mArtist;
    private String mThumbUrl;

    public TrackInfo(String title, String artist) {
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
     * An empty URL counts as no thumbnail, the same as null.
     */
    public boolean hasThumbnail() { return !TextUtils.isEmpty(mThumbUrl); }

    /**
     * Joins the non-empty parts with one space. Title 'Song' and artist 'Band' give 'Song Band',
     * artist alone gives 'Band', and neither gives an empty string.
     */
    public String getAsSearchTerm() {
        String result = "";
        if (!TextUtils.isEmpty(getTitle())) {
            result += getTitle();
        }
        if (!TextUtils.isEmpty(getArtist())) {
            result += (!TextUtils.isEmpty(result) ? " " : "") + getArtist();
        }
        return result;
    }

    @Override
    public String toString() {
        return "Title: " + getTitle() + "Artist: " + getArtist() + "ThumbnailUrl: " + getThumbnailUrl();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        TrackInfo compare = (TrackInfo)obj;
        // Compares only title and artist, null-safe through TextUtils.equals; obj must be a
        // TrackInfo for the cast.
        return (TextUtils.equals(getTitle(), compare.getTitle()) && TextUtils.equals(getArtist(), compare.getArtist()));
    }
}
