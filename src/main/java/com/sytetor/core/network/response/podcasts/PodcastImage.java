/*
 * Binds a url child element with Simple XML, ignoring unmapped content.
 */
package com.sytetor.core.network.response.podcasts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PodcastImage {
    @Element
    private String url;
}
