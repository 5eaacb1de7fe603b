package com.sytetor.core.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.sytetor.core.R;

/**
 * Shout out button with separate enabled and disabled colours
 */
public class ShoutOutButton extends AppCompatButton {

    private int mEnabledColour = -1;
    private int mEnabledTxtColour;
    private int mUnEnabledTxtColour;

    public ShoutOutButton(Context context) {
        this(context, null);
    }

    public ShoutOutButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoutOutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //Set the background drawable
        this.setBackgroundResource(R.drawable.shoutout_button_bg);

        // This is read before the styled attributes, so the disabled text colour is the button's
        // default text colour.
        mUnEnabledTxtColour = getTextColors().getDefaultColor();
        mEnabledTxtColour = mUnEnabledTxtColour;

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShoutOutButton, defStyleAttr, 0);

        //Enabled background colour
        if (typedArray.hasValue(R.styleable.ShoutOutButton_enabledColour)) {
            mEnabledColour = typedArray.getColor(R.styleable.ShoutOutButton_enabledColour, Color.WHITE);
        }

        //Enabled text colour
        if (typedArray.hasValue(R.styleable.ShoutOutButton_enabledTextColour)) {
            // This fallback is never used, because getColor runs only when hasValue is true;
            // without the attribute, mEnabledTxtColour stays the default text colour.
            mEnabledTxtColour = typedArray.getColor(R.styleable.ShoutOutButton_enabledTextColour, mUnEnabledTxtColour);
        }
        typedArray.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The background tint is applied only when mEnabledColour is not -1; disabling then clears
        // it. Without enabledColour, mEnabledColour stays -1; a white tint (also -1) would change
        // nothing.
        if (-1 != mEnabledColour) {
            if (enabled) {
                getBackground().setColorFilter(mEnabledColour, PorterDuff.Mode.MULTIPLY);
            } else {
                getBackground().clearColorFilter();
            }
        }

        // The text colour changes on every call, even when the background tint is skipped.
        setTextColor(enabled ? mEnabledTxtColour : mUnEnabledTxtColour);
    }
}
