/*
 * Wraps a list of TrackData items, kept as given, with lookup by index and insertion at the front.
 */
package com.sytetor.core.models;

import java.util.ArrayList;
import java.util.List;

public class TrackListResponse {
    private ArrayList<TrackData> mTracks;

    public TrackListResponse() {
        // no-op
    }

    public TrackListResponse(List<TrackData> tracks) {
        // The list is kept by reference, not copied, and must be an ArrayList or the cast throws
        // ClassCastException.
        mTracks = (ArrayList)tracks;
    }

    public void setTracks(List<TrackData> tracks) {
        mTracks = (ArrayList)tracks;
    }

    public ArrayList<TrackData> getTracks() {
        return mTracks;
    }

    public TrackData getTrack(int index) {
        if (mTracks == null) {
            return null;
        }
        // An index out of range throws from ArrayList.get.
        return mTracks.get(index);
    }

    public boolean hasTracks() {
        return (mTracks != null && mTracks.size() > 0);
    }

    public void addTrack(TrackData track) {
        if (mTracks == null) {
            // With no list set, as after the no-argument constructor, the track is silently
            // dropped.
            return;
        }
        // The newest track goes first, at index 0.
        mTracks.add(0,track);
    }
}
