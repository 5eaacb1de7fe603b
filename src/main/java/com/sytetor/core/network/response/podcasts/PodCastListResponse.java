/*
 * Root model of an RSS podcast feed: the version attribute and the channel, with shortcuts to the
 * channel's items and image URL.
 */
package com.sytetor.core.network.response.podcasts;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.List;

@Xml(name = "rss")
public class PodCastListResponse {

    @Attribute
    String version;

    @Element
    Channel channel;

    /**
     * Both shortcuts dereference channel, so they need a feed that had a channel element; the list
     * returned is the channel's own list object.
     */
    public List<PodCastItem> getPodCastItems() {
        return channel.itemList;
    }

    public String getPodcastImageUrl() {
        return channel.getImageUrlIfAvailable();
    }

    public Channel getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        return "RSS{" +
                "version='" + version + '\'' +
                ", channel=" + channel +
                '}';
    }
}
