/*
 * Contract for reading and setting a track's title, artist and thumbnail URL.
 */
package com.sytetor.core.models;

public interface TrackData {
    void setThumbnailUrl(String thumbUrl);
    String getTitle();
    String getArtist();
    String getThumbnailUrl();
    boolean hasThumbnail();
}
