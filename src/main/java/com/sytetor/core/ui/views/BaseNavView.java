/*
 * Abstract drawer view that inflates the main drawer menu, registers itself for item taps and
 * holds an OnMenuOptionSelectedListener. Subclasses supply onNavigationItemSelected and forward
 * selections through that listener.
 */
package com.sytetor.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;
import com.sytetor.core.R;
import com.sytetor.core.ui.interfaces.OnMenuOptionSelectedListener;

/**
 * Nav View
 */
public abstract class BaseNavView extends NavigationView implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Called when our menu item is selected
     */
    protected OnMenuOptionSelectedListener mOnMenuOptionSelectedListener;

    public BaseNavView(Context context) {
        this(context, null);
    }

    public BaseNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //Create the menu
        inflateMenu(R.menu.activity_main_drawer);
        // Routes taps on menu items to the subclass's onNavigationItemSelected.
        setNavigationItemSelectedListener(this);
    }

    public void setOnMenuOptionSelectedListener(OnMenuOptionSelectedListener onMenuOptionSelectedListener) {
        // This field is null until set, so subclasses check it before calling.
        mOnMenuOptionSelectedListener = onMenuOptionSelectedListener;
    }

    /**
     * Side of the screen the drawer opens from
     *
     * @return the drawer gravity
     */
    public int getDrawerGravity() {
        // START resolves to the left in left-to-right layouts and to the right in right-to-left
        // ones.
        return GravityCompat.START;
    }
}
