package com.sytetor.core.network.response.youtube;

import com.sytetor.core.network.response.media.MediaThumbnail;
import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * The entry's media:group; only its thumbnail is mapped.
 */
@Xml(name = "media:group")
public class YoutubeMediaGroup {
	@Element(name = "media:thumbnail")
	public MediaThumbnail thumbnail;
}
