package com.sytetor.core.network.response.youtube;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * The entry's link; only its href attribute is mapped.
 */
@Xml(name = "link")
public class YoutubeLink {
	@Attribute
	public String href;
}
