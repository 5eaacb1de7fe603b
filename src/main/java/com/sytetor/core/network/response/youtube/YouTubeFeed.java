/*
 * Maps a feed tag to the list of its entry children, parsed as YouTubeItem.
 */
package com.sytetor.core.network.response.youtube;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.List;

@Xml(name = "feed")
public class YouTubeFeed {
    @Element
    public List<YouTubeItem> itemList;
}
