/*
 * Holds one feed item as TikXml binds it and exposes cleaned values: HTML-stripped title and
 * description, a pub date shortened on first read, an image URL chosen from several sources, and
 * the stream URL from the enclosure.
 */
package com.sytetor.core.network.response.podcasts;

import android.text.TextUtils;

import com.sytetor.core.utils.MiscUtils;
import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

@Xml(name = "item")
public class PodCastItem {

    private static final String FROM_PUB_DATE_FORMAT = "EEE, d MMM yyyy HH:mm:ss Z";
    private static final String TO_PUB_DATE_FORMAT = "EEE, d MMM yyyy";

    /**
     * Not bound from XML; records that pubDate already holds the shortened form.
     */
    private boolean mPubDateReformatted = false;
    @Element
    public Enclosure enclosure;
    @PropertyElement
    String link;
    @PropertyElement
    String title;

    @PropertyElement(name = "itunes:duration")
    public String duration = "";

    @PropertyElement(name = "content:encoded")
    public String description = "";

    @PropertyElement
    String pubDate;

    @Element(name = "media:content")
    public MediaContentImage mediaContentImage;

    @Element(name = "itunes:image")
    public ItunesImage image;

    public boolean selected;

    private String globalThumbUrl;

    public String getTitle() {
        return MiscUtils.stripHtml(title);
    }

    public String getDescription() {
        return MiscUtils.stripHtml(description);
    }

    /**
     * Rewrites pubDate in place from the full pattern to weekday, day, month and year, dropping
     * time and zone; the flag stops a later call from feeding the shortened text back into the
     * full pattern.
     */
    public String getPubDateString() {
        if (!mPubDateReformatted) {
            pubDate = MiscUtils.convertDateStringFromAndTo(FROM_PUB_DATE_FORMAT, TO_PUB_DATE_FORMAT, pubDate);
            mPubDateReformatted = true;
        }
        return pubDate;
    }

    /**
     * Prefers the itunes:image href, then the media:content url, then the URL given to
     * setImageUrl; empty strings count as missing.
     */
    public String getImageUrl() {
        if(image != null && !TextUtils.isEmpty(image.href)) {
            return image.href;
        }
        if(mediaContentImage != null && !TextUtils.isEmpty(mediaContentImage.url)) {
            return mediaContentImage.url;
        }

        return globalThumbUrl;
    }

    public void setImageUrl(String url) {
        this.globalThumbUrl = url;
    }
    
    /**
     * Returns "" rather than null when no enclosure was read.
     */
    public String getStreamUrl() {
        if(enclosure == null) {
            return "";
        }
        return enclosure.url;
    }

}
