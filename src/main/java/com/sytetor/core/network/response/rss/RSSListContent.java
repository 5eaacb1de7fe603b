/*
 * Maps an RSS feed onto nested types: the root holds a Channel, and the Channel holds an Image
 * with its url and the list of RSSItem entries taken from its item elements.
 */
package com.sytetor.core.network.response.rss;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.List;

/**
 * An RSS 2.0 feed: its channel's image and items.
 */
@Xml(name = "rss")
public class RSSListContent {
    @Element
    public Channel channel;

    @Xml(name = "channel")
    public static class Channel {
        @Element
        public Image image;
        @Element(name = "item")
        public List<RSSItem> itemList;
    }

    @Xml(name = "image")
    public static class Image {
        @PropertyElement
        public String url;
    }
}
