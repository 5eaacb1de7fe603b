package com.sytetor.core.network.response.track_list;

import com.sytetor.core.models.TrackData;
import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.ArrayList;

/**
 * Root of the song-history feed. The root element's name is not checked.
 */
@Xml(name = "rss")
public class TrackListing {
    @Element(name = "channel")
    Channel channel;

    /**
     * The channel's items in feed order, the first being the track playing now; empty, never
     * null, when the feed has no channel or no items.
     */
    public ArrayList<TrackData> getTrackList() {
        ArrayList<TrackData> tracks = new ArrayList<>();
        if (channel != null && channel.items != null) {
            tracks.addAll(channel.items);
        }
        return tracks;
    }
}
