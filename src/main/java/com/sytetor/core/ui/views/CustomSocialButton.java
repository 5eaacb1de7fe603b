/*
 * Compound view of an icon and a label inflated from view_custom_social_btn, restyled in the
 * constructor from up to four optional XML attributes. The children are looked up after inflation
 * so that the attribute values can be applied to them.
 */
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

        // Inflation must come before findViewById, otherwise both child fields would be null.
        inflate(context, R.layout.view_custom_social_btn, this);

        mButtonIcon = findViewById(R.id.social_btn_ic);
        mButtonLabel = findViewById(R.id.social_btn_label);

        // Any attribute not set keeps the value from the inflated layout.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSocialButton, defStyleAttr, 0);

        //Label
        if (typedArray.hasValue(R.styleable.CustomSocialButton_btnLabel)) {
            mButtonLabel.setText(typedArray.getString(R.styleable.CustomSocialButton_btnLabel));
        }

        //Icon
        if (typedArray.hasValue(R.styleable.CustomSocialButton_btnIcon)) {
            // The 0 fallback is never used because hasValue was checked; the icon is then tinted
            // white whatever its own colours.
            mButtonIcon.setImageResource(typedArray.getResourceId(R.styleable.CustomSocialButton_btnIcon, 0));
            mButtonIcon.setColorFilter(Color.WHITE);
        }

        //Background colour
        if (typedArray.hasValue(R.styleable.CustomSocialButton_btnBackgroundColor)) {
            // The colour goes on this layout, behind both children, not on the icon or the label.
            setBackgroundColor(typedArray.getColor(R.styleable.CustomSocialButton_btnBackgroundColor, 0));
        }

        //Label text colour
        if (typedArray.hasValue(R.styleable.CustomSocialButton_btnLabelColor)) {
            mButtonLabel.setTextColor(typedArray.getColor(R.styleable.CustomSocialButton_btnLabelColor, 0));
        }
        // Recycling returns the array to the system; it must not be read after this line.
        typedArray.recycle();
    }
}
