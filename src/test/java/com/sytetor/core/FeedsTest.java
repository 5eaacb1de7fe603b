/*
 * Covers the list screens that read feeds from the test StationServer (podcast, video, RSS and
 * Bible verses) and the actions their rows start: playing an episode in the mini player, opening a
 * link or sharing a verse. Each test builds MainActivity, loads a fragment or opens a drawer item,
 * and waits for the rows to be laid out before it clicks rows and buttons. Playback checks read
 * the update of TrackManager's current TrackState. Link checks read the next activity the app
 * started.
 */
package com.sytetor.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sytetor.core.models.TrackState;
import com.sytetor.core.services.TrackManager;
import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.GenericListFragment;
import com.sytetor.core.ui.fragments.PodcastListFragment;
import com.sytetor.core.ui.fragments.YouTubeListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import stubs.station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Polls for up to 20 seconds until exactly rows child views are laid out, then returns the
     * list; callers index those on-screen children by position.
     */
    private static RecyclerView listOf(MainActivity main, int id, int rows) {
        RecyclerView list = main.findViewById(id);
        AppTestSupport.waitFor(rows + " rows", 20, () -> list.getChildCount() == rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns null while no track is current, so a wait on this value keeps polling until playback
     * begins instead of throwing.
     */
    private static TrackState.Update update() {
        TrackState state = TrackManager.getInstance().getCurrent();
        return state == null ? null : state.mUpdate;
    }

    @Test
    public void anEpisodePlaysWithTheMiniPlayerShowingProgressAndSeeking() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.load(main, PodcastListFragment.newInstance(StationServer.BASE + "/podcast.xml"));
        RecyclerView list = listOf(main, R.id.podcast_list_rcv, 3);
        assertEquals("Morning Show", text(list.getChildAt(0), R.id.podcast_title_tv));

        // Clicking the second episode fills the mini player at once, so its visibility and title
        // are checked without waiting.
        list.getChildAt(1).performClick();
        View mini = main.findViewById(R.id.mini_podcast_player_v);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals("Faith Talk", text(mini, R.id.title_tv));
        SeekBar bar = mini.findViewById(R.id.track_prg_bar);
        // Both values must be above zero: the bar has a maximum, so the duration is known, and its
        // progress has moved, so playback is under way.
        AppTestSupport.waitFor("the episode to play on", 90, () -> bar.getMax() > 0 && bar.getProgress() > 0);
        assertTrue(app.server.getRequests().contains("GET /audio/episode1.wav"));
        // Only the total part of the progress text is checked, since the elapsed part keeps
        // changing; the episode's length shows as 02:00.
        assertTrue(text(mini, R.id.progress_tv).endsWith("/ 02:00"));

        // The bar's listener is called directly with fromUser true, as a drag would call it, and
        // the wait needs the bar to report at least that position, so the seek must reach the
        // player and come back through its progress.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60_000, true);
        AppTestSupport.waitFor("the seek", 30, () -> bar.getProgress() >= 60_000);

        // The play-state button toggles, so this first click pauses.
        mini.findViewById(R.id.play_state_btn).performClick();
        AppTestSupport.waitFor("the pause", 20, () -> update() == TrackState.Update.Paused);

        // Played to its end, the episode plays again from the play button.
        mini.findViewById(R.id.play_state_btn).performClick();
        AppTestSupport.waitFor("the resume", 20, () -> update() == TrackState.Update.Playing);
        // Seeking to 119_000, just short of the end the bar covers, lets the episode finish so its
        // state falls to Idle; the click after that must start it again.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 119_000, true);
        AppTestSupport.waitFor("the end", 30, () -> update() == TrackState.Update.Idle);
        mini.findViewById(R.id.play_state_btn).performClick();
        AppTestSupport.waitFor("the episode to play again", 30, () -> update() == TrackState.Update.Playing);
    }

    @Test
    public void aClosedMiniPlayerStaysClosedWhenTheListIsRefreshed() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppTestSupport.load(main, PodcastListFragment.newInstance(StationServer.BASE + "/podcast.xml"));
        RecyclerView list = listOf(main, R.id.podcast_list_rcv, 3);
        list.getChildAt(1).performClick();
        AppTestSupport.waitFor("the episode to play", 60, () -> update() == TrackState.Update.Playing);
        // The app goes to the background and comes back while the episode plays.
        controller.pause().resume();

        // The close button hides the mini player as GONE, and after the refresh it must still be
        // GONE, so reloading the list must not reopen it.
        View mini = main.findViewById(R.id.mini_podcast_player_v);
        mini.findViewById(R.id.close_btn).performClick();
        assertEquals(View.GONE, mini.getVisibility());
        SwipeRefreshLayout pull = main.findViewById(R.id.pull_to_refresh_l);
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener, so
        // reflection fetches it to act out a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // A swipe shows the spinner and calls the refresh listener.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // The refresh counts as finished once the spinner is cleared, so isRefreshing() going
        // false marks the reload as done.
        AppTestSupport.waitFor("the refresh", 20, () -> !pull.isRefreshing());
        assertEquals(View.GONE, mini.getVisibility());
    }

    @Test
    public void youTubeAndRssListsShowTheirFeedsAndOpenTheirLinks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Video rows reuse the podcast row ids: the description includes the channel name, and a
        // click opens the video page as a started activity.
        AppTestSupport.load(main, YouTubeListFragment.newInstance(StationServer.BASE + "/youtube.xml"));
        RecyclerView videos = listOf(main, R.id.podcast_list_rcv, 3);
        assertEquals("Morning Show video", text(videos.getChildAt(0), R.id.podcast_title_tv));
        assertTrue(text(videos.getChildAt(0), R.id.podcast_desc_tv).contains("KJRN Channel"));
        videos.getChildAt(0).performClick();
        assertEquals(StationServer.BASE + "/video0.html", AppTestSupport.nextStartedActivity().getDataString());

        // GenericListFragment's factory is reached through its Companion object.
        AppTestSupport.load(main, GenericListFragment.Companion.newInstance(StationServer.BASE + "/rss.xml"));
        RecyclerView links = listOf(main, R.id.list_rcv, 3);
        assertEquals("Youth camp", text(links.getChildAt(1), R.id.item_title_tv));
        assertEquals("Community link 2", text(links.getChildAt(1), R.id.item_subtitle_tv));
        // The request log shows that the RSS feed was fetched from the test server.
        assertTrue(app.server.getRequests().contains("GET /rss.xml"));
        links.getChildAt(2).performClick();
        assertEquals(StationServer.BASE + "/link2.html", AppTestSupport.nextStartedActivity().getDataString());
    }

    @Test
    public void bibleVersesAreListedAndAVerseIsShared() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.openDrawerItem(main, R.id.nav_bible_verse);
        RecyclerView verses = main.findViewById(R.id.bible_verses_list_rcv);
        // The wait needs both the adapter count and laid-out children, so no row is read before
        // both verses are bound.
        AppTestSupport.waitFor("the verses", 20, () -> verses.getAdapter().getItemCount() == 2 && verses.getChildCount() > 0);
        assertEquals("John 3:16", text(verses.getChildAt(0), R.id.verse_title_tv));


        // Without the storage permission the share asks for it, and goes on once it is granted.
        verses.getChildAt(0).findViewById(R.id.verse_share_imv).performClick();
        // The click must request WRITE_EXTERNAL_STORAGE, and the request also shows up as a
        // started activity with ACTION_REQUEST_PERMISSIONS, which is taken off the queue so the
        // chooser comes next.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppTestSupport.nextStartedActivity().getAction());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is set on the shadow application, and the result is then delivered by hand
        // with the request code the activity used, so the share goes on.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppTestSupport.waitFor("the share chooser", 20, () -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = AppTestSupport.nextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; the inner intent carries the
        // verse text and a stream Uri.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("For God so loved the world"));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }
}
