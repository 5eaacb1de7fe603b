package com.sytetor.core.network.response.podcasts;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * A media:content element used as the episode image; only its url attribute is mapped.
 */
@Xml(name = "media:content")
public class MediaContentImage {
    @Attribute
    public String url;
}
