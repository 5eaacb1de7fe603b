/*
 * Concrete binding for the radio player layout. mapBindings collects the layout's views into 13
 * indexed slots, and the constructor passes them to the parent's fields. After that, a dirty-bit
 * word records pending changes. executeBindings turns appHasTrackInformation into VISIBLE or GONE
 * for the cover image, the artist text and the ImageView in slot 1.
 */
package com.sytetor.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sytetor.core.R;

public class RadioPlayerBindingImpl extends RadioPlayerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slot indexes 4–12; slots 0–3 are absent here and are found by
        // mapBindings without this table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.stationLogoImv, 4);
        sViewsWithIds.put(R.id.adHeaderV, 5);
        sViewsWithIds.put(R.id.bg_imv, 6);
        sViewsWithIds.put(R.id.tvAlbumTitle, 7);
        sViewsWithIds.put(R.id.control_bar_ll, 8);
        sViewsWithIds.put(R.id.playing_state_btn, 9);
        sViewsWithIds.put(R.id.vol_down_btn, 10);
        sViewsWithIds.put(R.id.skbVolume, 11);
        sViewsWithIds.put(R.id.vol_up_btn, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;

    public RadioPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills a 13-slot array, which the private
        // constructor then unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private RadioPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.sytetor.core.ui.views.AdvertHeaderView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (com.sytetor.core.ui.views.AudioControlBtn) bindings[9]
            , (android.widget.SeekBar) bindings[11]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            );
        // Clears the tags that mapBindings used to find the views in slots 0–3, once they have
        // been looked up.
        this.currentTrackCoverImv.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvAlbumArtist.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so with the default false the three views start GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 forces a full pass; executeBindings acts on the 0x3 mask, so either bit
                // triggers the update.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1: appHasTrackInformation
        if (1 == variableId) {
            // The cast unboxes, so the value must be a non-null Boolean; any other id returns
            // false to show this layout has no such variable.
            setAppHasTrackInformation((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAppHasTrackInformation(boolean AppHasTrackInformation) {
        this.mAppHasTrackInformation = AppHasTrackInformation;
        synchronized(this) {
            // Bit 0x1 marks the flag as changed; notifyPropertyChanged then informs property
            // listeners, and requestRebind schedules executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent is given zero observable fields, so no field change is ever handled here.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and resetting the bits under the lock means a change made during this pass sets
        // fresh bits and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean appHasTrackInformation = mAppHasTrackInformation;
        int appHasTrackInformationViewVISIBLEViewGONE = 0;

        // Example: true maps to View.VISIBLE (0) and false to View.GONE (8), applied to all three
        // views alike.
        if ((dirtyFlags & 0x3L) != 0) {

                // read appHasTrackInformation ? View.VISIBLE : View.GONE
                appHasTrackInformationViewVISIBLEViewGONE = ((appHasTrackInformation) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.currentTrackCoverImv.setVisibility(appHasTrackInformationViewVISIBLEViewGONE);
            this.mboundView1.setVisibility(appHasTrackInformationViewVISIBLEViewGONE);
            this.tvAlbumArtist.setVisibility(appHasTrackInformationViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appHasTrackInformation
        flag 1 (0x2L): null
    flag mapping end*/
}
