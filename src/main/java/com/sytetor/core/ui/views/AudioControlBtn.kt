/*
 * ImageView used as a play/stop control. On construction it reads a black or white theme from its
 * XML attributes, fills its background drawable with the primary colour and shows the play image.
 * update() later swaps in a play or stop icon whose colour depends on that theme.
 */
package com.sytetor.core.ui.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView

import com.sytetor.core.R

class AudioControlBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private var bgTheme: BgTheme = BgTheme.Black

    init {
        // A missing btnTheme keeps Black, and any value other than "black" or "white" also falls
        // back to Black. The typed array is recycled once it has been read.
        context.obtainStyledAttributes(attrs, R.styleable.AudioControlBtn).apply {
            if (hasValue(R.styleable.AudioControlBtn_btnTheme)) {
                bgTheme = when (getString(R.styleable.AudioControlBtn_btnTheme)) {
                    "black" -> BgTheme.Black
                    "white" -> BgTheme.White

                    else -> BgTheme.Black
                }
            }
        }.recycle()

        // The audio_btn_bg drawable must be a GradientDrawable, or the cast throws.
        val btnBgColor: Int = resources.getColor(R.color.colorPrimary)
        (resources.getDrawable(R.drawable.audio_btn_bg) as GradientDrawable).apply {
            setColor(btnBgColor)
        }.also {
            background = it
        }

        setImageResource(R.drawable.btn_play)
        // setPadding takes pixels, so this is 4 px on every side at any screen density.
        setPadding(PADDING, PADDING, PADDING, PADDING)
    }

    /**
     * The Black theme uses the white icon variants and the White theme uses the black ones.
     */
    fun update(isRadioPlaying: Boolean) {
        if (!isRadioPlaying) {
            if (bgTheme == BgTheme.Black) {
                setImageResource(R.drawable.ic_play_arrow_white)
            } else {
                setImageResource(R.drawable.ic_play_arrow_black)
            }
        } else {
            if (bgTheme == BgTheme.Black) {
                setImageResource(R.drawable.ic_stop_white)
            } else {
                setImageResource(R.drawable.ic_stop_black)
            }
        }
    }

    enum class BgTheme {
        White,
        Black
    }

    companion object {
        const val PADDING = 4
    }
}
