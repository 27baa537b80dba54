/*
 * ImageView drawing a soft separator: a gradient that fades from transparent at both ends to one
 * colour in the middle. The colour is read from a styled attribute in init, black when absent, and
 * every assignment rebuilds the drawable.
 */
package it.lannono.androidutilsx.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import utils.DialogUtils

class SeparatoreSfumato(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    var color = 0
        set(color) {
            // Three stops, transparent, colour, transparent, so the colour peaks at the centre
            // whichever way the gradient runs.
            val colors = IntArray(3)
            colors[0] = Color.TRANSPARENT
            colors[1] = color
            colors[2] = Color.TRANSPARENT
            val gd = GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors)
            setImageDrawable(gd)
            field = color
        }
    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, DialogUtils.separatoreSfumatoAttrs, 0, 0)
        color = typedArray.getColor(0, Color.BLACK)
        typedArray.recycle()
    }
}
