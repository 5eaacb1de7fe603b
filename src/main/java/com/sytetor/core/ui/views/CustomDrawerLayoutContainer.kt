/*
 * A DrawerLayout that also acts as the activity's main container. It routes screen loads, back
 * presses and drawer toggles through the nav_view child it finds in its own hierarchy.
 * bindToActivity() optionally attaches a toolbar drawer toggle and makes the activity the nav
 * view's menu listener. Every method that looks up nav_view does nothing if it is not found.
 */
package com.sytetor.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import com.sytetor.core.R
import com.sytetor.core.ui.activities.MainActivity
import com.sytetor.core.ui.interfaces.MainContainerInterface

class CustomDrawerLayoutContainer : DrawerLayout, MainContainerInterface {

    constructor(context: Context) : super(context) {}

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    override fun bindToActivity(parent: MainActivity) {
        // The toggle is created only when the left_nav_drawer_enabled resource is true;
        // syncState() makes its indicator match the drawer's current open or closed state.
        if (resources.getBoolean(R.bool.left_nav_drawer_enabled))  {
            ActionBarDrawerToggle(
                parent,
                this,
                findViewById<Toolbar>(R.id.toolbar),
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            ).apply {
                addDrawerListener(this)
            }.apply {
                syncState()
            }
        }

        findViewById<NavView>(R.id.nav_view)?.let { navView ->
            navView.setOnMenuOptionSelectedListener(parent)
        }
    }

    override fun loadRadioPlayer() {
        // Selects the radio player entry in code by handing its menu item to the nav view's
        // selection handler.
        findViewById<NavView>(R.id.nav_view)?.let { navView ->
            navView.onNavigationItemSelected(navView.menu.findItem(R.id.nav_radio_player))
        }
    }

    override fun loadNotices() {
        findViewById<NavView>(R.id.nav_view)?.let { navView ->
            navView.onNavigationItemSelected(navView.menu.findItem(R.id.nav_notices))
        }
    }

    /**
     * Returns true only when an open drawer was closed, so the caller can skip its own back
     * handling. It returns false when the drawer was already closed or no nav_view exists.
     */
    override fun onBackPressed(): Boolean {
        findViewById<NavView>(R.id.nav_view)?.let { navView ->
            if (this.isDrawerOpen(navView.drawerGravity)) {
                this.closeDrawer(navView.drawerGravity)
                return true
            }
        }

        return false
    }

    override fun toggleDrawerState() {
        findViewById<NavView>(R.id.nav_view)?.let { navView ->
            if (this.isDrawerOpen(navView)) {
                closeDrawer(navView.drawerGravity)
            } else {
                openDrawer(navView)
            }
        }
    }

    override fun closeDrawer() {
        // Closes the drawer at START gravity, whatever gravity the nav view reports.
        closeDrawer(Gravity.START)
    }
}
