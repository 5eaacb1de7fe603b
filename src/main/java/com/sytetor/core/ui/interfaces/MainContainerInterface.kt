/*
 * Contract for the main container: activity binding, loading radio player or notices, back
 * handling, drawer control.
 */
package com.sytetor.core.ui.interfaces

import com.sytetor.core.ui.activities.MainActivity

interface MainContainerInterface {
    fun loadRadioPlayer()

    fun loadNotices()

    fun bindToActivity(parent: MainActivity)

    fun onBackPressed(): Boolean

    fun toggleDrawerState()

    fun closeDrawer()
}
