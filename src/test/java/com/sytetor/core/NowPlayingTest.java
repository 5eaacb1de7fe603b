/*
 * Robolectric tests of the now-playing data, run against the station server that the
 * AppTestSupport rule holds. With the default station, MainActivity shows the current track and
 * looks up its cover through a search request. With STATION_SELECTION set to 1, the recent-songs
 * list adds each new stream title above the older ones. IcyStreamMeta is also read directly to
 * check that it parses a metadata title that fills its blocks exactly. Each screen check polls the
 * views through AppTestSupport.waitFor until the expected text appears.
 */
package com.sytetor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytetor.core.data.DataManager;
import com.sytetor.core.models.IcyStreamMeta;
import com.sytetor.core.models.TrackData;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.utils.SharedPrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.observers.DisposableObserver;

import stubs.station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Reads the text of the TextView with the given id inside the list's child at index row;
     * getChildAt counts only attached children, so row 0 is the topmost row shown.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void feedModeShowsTheTrackWithItsItunesCover() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.tvAlbumTitle);
        AppTestSupport.waitFor("the feed's current track", 30, () -> "Blue Moon".contentEquals(title.getText()));
        assertEquals("Big Star", ((TextView) main.findViewById(R.id.tvAlbumArtist)).getText().toString());
        // The request log must hold the search with its term made of the track title and the
        // artist joined by one space.
        assertTrue(app.server.getRequests().contains("GET /search?{term=Blue Moon Big Star}"));
        List<TrackData> tracks = new ArrayList<>();
        // tracks.get(0) is read straight after subscribing, so the test needs the current list
        // delivered to onNext during subscribe itself, not later.
        DataManager.getInstance().subscribeForTrackListUpdates(new DisposableObserver<List<TrackData>>() {
            @Override public void onNext(List<TrackData> list) { tracks.addAll(list); }
            @Override public void onError(Throwable e) { }
            @Override public void onComplete() { }
        });
        assertEquals(StationServer.BASE + "/img/itunes/big-star-blue-moon/300x300bb.png", tracks.get(0).getThumbnailUrl());
    }

    @Test
    public void streamModeListsRecentSongsNewestFirst() {
        // Written before buildActivity so that the selection is already in place when MainActivity
        // is created.
        SharedPrefsHelper.getInstance().setInt("STATION_SELECTION", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.openDrawerItem(main, R.id.nav_recent_songs);
        RecyclerView list = main.findViewById(R.id.song_list_rcv);
        // The first stream title gives exactly one row.
        AppTestSupport.waitFor("the stream's track", 30, () -> list.getChildCount() == 1);
        assertEquals("Cupid", text(list, 0, R.id.song_title_tv));
        assertEquals("Sam Cooke", text(list, 0, R.id.song_artist_tv));

        // Moves the server's stream metadata on to its next title; the new row must come at index
        // 0, pushing the earlier title to index 1.
        app.server.nextTrack();
        AppTestSupport.waitFor("the next track", 40, () -> list.getChildCount() == 2);
        assertEquals("Sittin On The Dock", text(list, 0, R.id.song_title_tv));
        assertEquals("Cupid", text(list, 1, R.id.song_title_tv));
    }

    @Test
    public void aStreamTitleFillingItsBlocksExactlyIsRead() throws Exception {
        // "StreamTitle='Sam Cooke - Cupid';" is 32 bytes: two whole blocks with no padding.
        IcyStreamMeta meta = new IcyStreamMeta(new URL(StationServer.BASE + "/stream/1"));
        // The part of the stream title before " - " comes back as the artist and the part after it
        // as the title.
        assertEquals("Cupid", meta.getTitle());
        assertEquals("Sam Cooke", meta.getArtist());
    }
}
