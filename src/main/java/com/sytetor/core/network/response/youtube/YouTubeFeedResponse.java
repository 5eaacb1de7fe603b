/*
 * Holds the entries of a feed tag, each parsed as YouTubeItem.
 */
package com.sytetor.core.network.response.youtube;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.List;

@Xml(name = "feed")
public class YouTubeFeedResponse {
	@Element
	public List<YouTubeItem> entryList;

	/**
	 * Returns the field itself, which is null when the feed had no entries.
	 */
	public List<YouTubeItem> getYouTubeItems() {
		return entryList;
	}
}
