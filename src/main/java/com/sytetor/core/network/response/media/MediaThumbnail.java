package com.sytetor.core.network.response.media;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * A media:thumbnail element; only its url attribute is mapped.
 */
@Xml(name = "media:thumbnail")
public class MediaThumbnail {
    @Attribute
    public String url;
}
