package com.sytetor.core.network.response.podcasts;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * The episode's audio file; only its url attribute is mapped.
 */
@Xml(name = "enclosure")
public class Enclosure {
    @Attribute
    public String url;
}
