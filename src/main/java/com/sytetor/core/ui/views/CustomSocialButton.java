package com.sytetor.core.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytetor.core.R;

/**
 * Contains icon and label
 */
public class CustomSocialButton extends RelativeLayout {

    private ImageView mButtonIcon;

    private TextView mButtonLabel;

    public CustomSocialButton(Context context) {
        this(context, null);
    }

    public CustomSocialButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSocialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_custom_social_btn, this);

        mButtonIcon = findViewById(R.id.social_btn_ic);
        mButtonLabel = findViewById(R.id.social_btn_label);

        // The indices 0 to 3 are positions in R.styleable.CustomSocialButton; any attribute not
        // set keeps the value from the inflated layout.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSocialButton, defStyleAttr, 0);

        //Label
        if (typedArray.hasValue(2)) {
            mButtonLabel.setText(typedArray.getString(2));
        }

        //Icon
        if (typedArray.hasValue(1)) {
            mButtonIcon.setImageResource(typedArray.getResourceId(1, 0));
            // The icon is tinted white whatever label colour is set.
            mButtonIcon.setColorFilter(Color.WHITE);
        }

        //Background colour
        if (typedArray.hasValue(0)) {
            setBackgroundColor(typedArray.getColor(0, 0));
        }

        //Label text colour
        if (typedArray.hasValue(3)) {
            mButtonLabel.setTextColor(typedArray.getColor(3, 0));
        }
        typedArray.recycle();
    }
}
