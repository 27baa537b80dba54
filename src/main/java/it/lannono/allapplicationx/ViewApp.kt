/*
 * Builds a card view that inflates the cardview_app layout into itself, then fills its name,
 * description and icon from the ViewApp styleable attributes given in XML.
 */
package it.lannono.allapplicationx

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import it.lannono.arducontroller.huawei.R

class ViewApp(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        // Inflating with a null root drops the layout root's own params, so match-width and
        // wrap-height params are set explicitly before addView.
        val view = LayoutInflater.from(context).inflate(R.layout.cardview_app, null)
        view.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(view)

        val iconaImageView = view.findViewById<ImageView>(R.id.icona_imageview)
        val nomeTextView = view.findViewById<TextView>(R.id.nome_textview)
        val descrizioneTextView = view.findViewById<TextView>(R.id.descrizione_textview)

        // When the view is built without attributes, the inflated views keep whatever the layout
        // defines.
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.ViewApp, 0, 0
            )

            try {
                // Indices within R.styleable.ViewApp: 2 = name, 0 = description, 1 = icon
                val nomeApp = typedArray.getString(2)
                val descrizioneApp = typedArray.getString(0)
                // The icon resource falls back to 0 when the attribute is absent.
                val icona = typedArray.getResourceId(1, 0)

                nomeTextView.text = nomeApp
                descrizioneTextView.text = descrizioneApp
                iconaImageView.setImageResource(icona)
            } finally {
                // Recycling in finally returns the TypedArray even if a setter above throws.
                typedArray.recycle()
            }
        }
    }
}
