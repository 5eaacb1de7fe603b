/*
 * Podcast feed channel mapped from XML by TikXml: a title, a publication date, an image that holds
 * a URL, and the list of item entries, each read by its matching type adapter.
 */
package com.sytetor.core.network.response.podcasts;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.List;

@Xml(name = "channel")
public class Channel {
    @Element
    List<PodCastItem> itemList;

    @PropertyElement
    String title;
    @PropertyElement
    String pubDate;
    @Element
    Image image;

    /**
     * Returns "" when there is no image element, but null when the image has no url child.
     */
    public String getImageUrlIfAvailable() {
        if (image == null) {
            return "";
        }
        return image.url;
    }

    @Xml(name = "image")
    public static class Image {
        @PropertyElement
        String url;
    }

    @Override
    public String toString() {
        return "";
    }
}
