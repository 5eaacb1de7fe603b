package com.sytetor.core.ui.interfaces;

import androidx.fragment.app.Fragment;

/**
 * Navigation Drawer Listener
 */
public interface OnMenuOptionSelectedListener {

    /**
     * Load the menu item Fragment
     *
     * @param fragment child fragment to load
     * @param title    title of the menu section
     */
    void loadMenuItem(Fragment fragment, String title);

    /**
     * Asks the activity to show or hide the nav drawer
     */
    void toggleDrawerVisibility();
}
