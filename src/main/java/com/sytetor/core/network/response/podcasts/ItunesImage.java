package com.sytetor.core.network.response.podcasts;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * An itunes:image element; only its href attribute is mapped.
 */
@Xml(name = "itunes:image")
public class ItunesImage {
    @Attribute
    public String href;
}
