package com.sytetor.core.network.response.rss;

import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * One feed item: its description is the subtitle and its image the thumbnail.
 */
@Xml(name = "item")
public class RSSItem {
    @PropertyElement
    public String title;
    @PropertyElement(name = "description")
    public String subtitle;
    @PropertyElement(name = "image")
    public String thumbUrl;
    @PropertyElement
    public String link;
}
