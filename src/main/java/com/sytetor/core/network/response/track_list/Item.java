/*
 * Holds one track parsed from an item element and exposes it through TrackData, with title as the
 * title and description as the artist. The thumbnail URL comes from the media:thumbnail child if
 * one was parsed, else from the image text.
 */
package com.sytetor.core.network.response.track_list;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sytetor.core.models.TrackData;
import com.sytetor.core.network.response.media.MediaThumbnail;
import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

@Xml(
        name = "item"
)
public class Item implements TrackData {
    @Element(name = "media:thumbnail") MediaThumbnail thumbnail;
    @PropertyElement(name = "image") String image;
    @PropertyElement(name = "link") String link;
    @PropertyElement(name = "description") String description;
    @PropertyElement(name = "title") String title;
    @PropertyElement(name = "pubDate") String pubDate;

    @Override
    public String getThumbnailUrl() {

        // A thumbnail that is present wins even if its url is null or empty; image is used only
        // when there is no thumbnail at all.
        if (thumbnail != null) {
            return thumbnail.url;
        }

        if(!TextUtils.isEmpty(image)){
            return image;
        }

        return null;
    }

    public boolean isValidTrack(){
        // Returns false only when description is exactly "By ", with nothing after it; a null
        // description counts as valid.
        return !TextUtils.equals(description, "By ");
    }

    @Override
    public void setThumbnailUrl(String thumbnailUrl) {
        // Only image changes, so while a thumbnail is present getThumbnailUrl keeps returning the
        // thumbnail's url.
        image = thumbnailUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getArtist() {
        return description;
    }

    @Override
    public boolean hasThumbnail() {
        // The result follows whichever source getThumbnailUrl picks, so a thumbnail with a bad url
        // makes this false even when image holds a valid one.
        return URLUtil.isValidUrl(getThumbnailUrl());
    }

    @Override
    public String toString() {
        return "title: " + title + "\n" +
                "description: " + description + "\n" +
                "thumbnailUrl: " + getThumbnailUrl();
    }
}
