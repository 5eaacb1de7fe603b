/*
 * Holds one feed entry as TikXml maps it: two text properties plus link, author and media group
 * child objects.
 */
package com.sytetor.core.network.response.youtube;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

@Xml(name = "entry")
public class YouTubeItem {

	@PropertyElement
	String published;

	@PropertyElement
	String title;

	@Element
	YoutubeLink link;

	@Element
	YoutubeAuthor author;

	@Element(name = "media:group")
	YoutubeMediaGroup mediaGroup;

	/**
	 * Returns an empty string, not null, when the media group or its thumbnail is absent.
	 */
	public String getThumbnailUrl() {
		if (mediaGroup != null && mediaGroup.thumbnail != null) {
			return mediaGroup.thumbnail.url;
		}
		return "";
	}

	public String getTitle() {
		return title;
	}


	public String getAuthorName() {
		return author.name;
	}

	public String getLink() {
		return link.href;
	}
}
