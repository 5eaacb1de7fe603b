/*
 * Holds an author's name, read from the name child of an author tag.
 */
package com.sytetor.core.network.response.youtube;

import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

@Xml(name = "author")
public class YoutubeAuthor {

	@PropertyElement
	public String name;

}
