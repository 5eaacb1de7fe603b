/*
 * Maps each drawer menu item id to a fresh fragment or to an external website, and passes the
 * result with a title to the activity's OnMenuOptionSelectedListener. Most items build a fragment
 * through its newInstance factory; donate and website open a URL through MiscUtils instead.
 */
package com.sytetor.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.sytetor.core.R;
import com.sytetor.core.ui.fragments.AlarmFragment;
import com.sytetor.core.ui.fragments.BaseFragment;
import com.sytetor.core.ui.fragments.BibleVersesFragment;
import com.sytetor.core.ui.fragments.CustomSocialFragment;
import com.sytetor.core.ui.fragments.NoticesFragment;
import com.sytetor.core.ui.fragments.RadioPlayerFragment;
import com.sytetor.core.ui.fragments.RecentSongsFragment;
import com.sytetor.core.ui.fragments.ShoutOutFragment;
import com.sytetor.core.ui.fragments.WebViewFragment;
import com.sytetor.core.utils.MiscUtils;

/**
 * Nav View
 */
public class NavView extends BaseNavView {

    public NavView(Context context) {
        this(context, null);
    }

    public NavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        BaseFragment nextFragment = null;

        int id = item.getItemId();

        // The title defaults to the menu item's own label; only the radio player entry overrides
        // it.
        String menuTitle = item.getTitle().toString();

        if (id == R.id.nav_radio_player) {
            nextFragment = RadioPlayerFragment.newInstance();
            // The player screen shows the app name as its title instead of the item label.
            menuTitle = getContext().getString(R.string.app_name);
        } else if (id == R.id.nav_recent_songs) {
            nextFragment = RecentSongsFragment.newInstance();
        } else if (id == R.id.nav_bible_verse) {
            nextFragment = BibleVersesFragment.Companion.newInstance();
        } else if (id == R.id.nav_shout_out) {
            nextFragment = ShoutOutFragment.newInstance();
        } else if (id == R.id.nav_notices) {
            nextFragment = NoticesFragment.newInstance();
        } else if (id == R.id.nav_alarm) {
            nextFragment = AlarmFragment.newInstance();
        } else if (id == R.id.nav_donate) {
            //Go to Donate
            MiscUtils.goWebsite(getContext().getString(R.string.donate_url));

        } else if (id == R.id.nav_web) {
            //Go to website
            MiscUtils.goWebsite(getContext().getString(R.string.website_tab_url));

        } else if (id == R.id.nav_social) {
            nextFragment = CustomSocialFragment.newInstance();
        } else if (id == R.id.nav_privacy) {
            // The privacy page is loaded in-app from the privacy_url string.
            nextFragment = WebViewFragment.newInstance(getContext().getString(R.string.privacy_url));

        }  else {
            // Any id not listed above falls through to here, yet is still checked and reported to
            // the listener.
            nextFragment = null;
        }

        item.setChecked(true);

        if (mOnMenuOptionSelectedListener != null) {

            // For donate and website, nextFragment is still null after the site opens, so the
            // listener gets a null fragment with the item's title.
            mOnMenuOptionSelectedListener.loadMenuItem(nextFragment, menuTitle);
        }

        // Returning true tells NavigationView to show the item as selected.
        return true;
    }
}
