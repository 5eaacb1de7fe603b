/*
 * Holds a current-track title and artist mapped from XML by Simple XML. Both values come from
 * child elements nested under an "item" element, and strict = false lets the parser ignore any
 * other elements.
 */
package com.sytetor.core.network.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetCurrentTrackResponse {

    @Override
    public String toString() {
        return "SongTitle: " + SongTitle + ", Artist: " + Artist;
    }

    @Element @Path(value = "item") private String Artist;
    @Element @Path(value = "item") private String SongTitle;

    public String getTitle() {
        return SongTitle;
    }

    public String getArtist() {
        return Artist;
    }
}
