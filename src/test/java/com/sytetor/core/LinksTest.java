/*
 * Checks that drawer items, screen buttons and the advert header open the pages, dialer, SMS and
 * mail targets that the test settings name, reading each result from the next activity the app
 * started. The click helper unwraps a chooser, so a button passes whether it starts its intent
 * directly or through one. A button whose setting is empty is expected to be hidden.
 */
package com.sytetor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.sytetor.core.ui.activities.MainActivity;
import com.sytetor.core.ui.fragments.DonateFragment;
import com.sytetor.core.ui.fragments.SocialFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.station.StationServer;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Clicks the view and returns the intent it started, taking the inner EXTRA_INTENT when the
     * app started a chooser; if the click started nothing, reading the action throws a
     * NullPointerException.
     */
    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Intent started = AppTestSupport.nextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    @Test
    public void customSocialButtonsOpenTheirLinksAndEmptyOnesAreHidden() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.openDrawerItem(main, R.id.nav_social);

        // This button has no address set, so it is GONE and not left pointing at an empty link.
        assertEquals(View.GONE, main.findViewById(R.id.btnEmailDanae).getVisibility());
        assertEquals(StationServer.BASE + "/social/facebook/0", click(main, R.id.btnFacebook).getDataString());
        assertEquals(StationServer.BASE + "/survey.html", click(main, R.id.btnMusicSurvey).getDataString());
        Intent mail = click(main, R.id.btnEmailManager);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address is compared through getSchemeSpecificPart, which leaves out the mailto
        // scheme.
        assertEquals("manager@kjrn.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void privacyPageWebsiteAndDonateOpenWhatTheirSettingsName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.openDrawerItem(main, R.id.nav_privacy);
        WebView page = main.findViewById(R.id.webContent);
        // The privacy item loads its page inside the app's WebView, while the website and donate
        // items leave the app through started activities.
        assertEquals(StationServer.BASE + "/privacy.html", shadowOf(page).getLastLoadedUrl());

        AppTestSupport.openDrawerItem(main, R.id.nav_web);
        assertEquals(StationServer.BASE + "/website.html", AppTestSupport.nextStartedActivity().getDataString());
        AppTestSupport.openDrawerItem(main, R.id.nav_donate);
        assertEquals(StationServer.BASE + "/donate.html", AppTestSupport.nextStartedActivity().getDataString());
    }

    @Test
    public void librarySocialAndDonateScreensOpenTheirLinks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.load(main, SocialFragment.newInstance());
        assertEquals(StationServer.BASE + "/social/twitter/0", click(main, R.id.btnTwitter).getDataString());
        Intent dial = click(main, R.id.btnPhone);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://5551230000", dial.getDataString());
        assertEquals("sms:5551230002", click(main, R.id.btnMessage).getDataString());
        assertEquals("studio@kjrn.example", click(main, R.id.btnEmail).getData().getSchemeSpecificPart());

        AppTestSupport.load(main, DonateFragment.Companion.newInstance());
        assertEquals(StationServer.BASE + "/donate.html", click(main, R.id.btn_give_now).getDataString());
    }

    @Test
    public void theAdvertHeaderLoadsItsPageAndSendsAdLinksToTheBrowser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView ad = main.findViewById(R.id.advert_wbv);
        // The header loads a page packaged in the app's assets.
        assertEquals("file:///android_asset/ads.html", shadowOf(ad).getLastLoadedUrl());
        String adLink = StationServer.BASE + "/ad/landing.html?__oadest=x";
        // True means the WebView does not navigate by itself; the link, query included, goes
        // unchanged to an external activity instead.
        assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, adLink));
        assertEquals(adLink, AppTestSupport.nextStartedActivity().getDataString());
    }
}
