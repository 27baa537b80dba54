/*
 * Shows one purchasable item as a card. An inflated layout holds a name, a price, a struck-through
 * original price, a description, a selection mark, a sale badge and a loading area. Callers fill
 * the texts through the four properties, whose setters write straight into the views, and switch
 * the marks with setActive, setSale and setLoading. setEnabled restyles the card and turns clicks
 * on its inner layout on or off. setOnClickListener keeps its listener in a field so that enabling
 * the card again can reattach it. All views are looked up once in init, so every setter relies on
 * those layout ids being present.
 */
package it.lannono.butils

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import it.lannono.arducontroller.huawei.R
import utils.DialogUtils

class SkuView(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {
    var nomeSku: String? = null
        set(nome) {
            field = nome
            nomeSkuTextView.text = nome
        }

    var prezzoSku: String? = null
        set(prezzo) {
            field = prezzo
            prezzoSkuTextView.text = prezzo
        }

    var prezzoOriginaleSku: String? = null
        set(prezzoOriginaleSku) {
            field = prezzoOriginaleSku
            prezzoOriginaleTextView.text = prezzoOriginaleSku
            // A null price hides the original price with GONE, so it takes no space; any non-null
            // value makes it visible.
            prezzoOriginaleTextView.visibility = if(prezzoOriginaleSku != null) View.VISIBLE else View.GONE
        }

    var descrizioneSku: String? = null
        set(descrizioneSku) {
            field = descrizioneSku
            descrizioneSkuTextView.text = descrizioneSku
        }

    private val prezzoOriginaleTextView: TextView
    private val nomeSkuTextView: TextView
    private val prezzoSkuTextView: TextView
    private val descrizioneSkuTextView: TextView
    private val saleImageView: ImageView
    private val selectedImageView: ImageView
    private val relativeLayout: RelativeLayout
    private val loadingLayout: LinearLayout

    /**
     * This is resolved from the theme on every read, so the tint in init and each call to
     * setEnabled use the accent of the current context.
     */
    private val accentColor: Int
        get() = DialogUtils.resolveThemeColor(context, android.R.attr.colorAccent)

    init {
        // The layout is inflated without a parent, so the root params in the XML are dropped; the
        // MATCH_PARENT params set here make it fill the card.
        val view = LayoutInflater.from(context).inflate(R.layout.view_sku, null)
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        addView(view)

        prezzoOriginaleTextView = findViewById(R.id.prezzo_originale_sku_textview)
        selectedImageView = findViewById(R.id.selected_imageview)
        saleImageView = findViewById(R.id.sale_imageview)
        nomeSkuTextView = findViewById(R.id.nomesku_textview)
        prezzoSkuTextView = findViewById(R.id.prezzosku_textview)
        descrizioneSkuTextView = findViewById(R.id.descrizionesku_textview)
        relativeLayout = findViewById(R.id.relative_layout)
        loadingLayout = findViewById(R.id.loading_layout)

        // Imposta lo stile del TextView del prezzo
        prezzoOriginaleTextView.paintFlags = prezzoOriginaleTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // Imposta il colore delle immagini
        selectedImageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
        saleImageView.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
    }

    fun setActive(active: Boolean) {
        // INVISIBLE rather than GONE keeps the mark's space, so toggling the selection does not
        // shift the card's content.
        selectedImageView.visibility = if (active) View.VISIBLE else View.INVISIBLE
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            prezzoSkuTextView.setTextColor(accentColor)
            nomeSkuTextView.setTextColor(DialogUtils.resolveThemeColor(context, android.R.attr.textColorPrimary))
            descrizioneSkuTextView.setTextColor(DialogUtils.resolveThemeColor(context, android.R.attr.textColorSecondary))
        } else {
            val disabledColor = ContextCompat.getColor(context, R.color.price_color_sku_disabled)
            prezzoSkuTextView.setTextColor(disabledColor)
            nomeSkuTextView.setTextColor(disabledColor)
            descrizioneSkuTextView.setTextColor(disabledColor)
        }

        // Taps are handled by the inner layout, not by the card itself. Enabling puts the stored
        // listener back on that layout, and disabling removes it.
        relativeLayout.isClickable = enabled
        relativeLayout.isFocusable = enabled
        relativeLayout.isEnabled = enabled
        relativeLayout.setOnClickListener(if (enabled) onClickListener else null)
        // An enabled card sits one elevation level higher than a disabled one (2 against 1) and is
        // fully opaque; a disabled card drops to 0.9 alpha.
        elevation = DialogUtils.getElevationLevel(context, if (enabled) 2 else 1)

        alpha = if (enabled) 1f else .9f
    }

    private var onClickListener: OnClickListener? = null

    fun setLoading(loading: Boolean) {
        // The loading area and the description share one slot: each call shows one of them and
        // hides the other with GONE.
        loadingLayout.visibility = if (loading) View.VISIBLE else View.GONE
        descrizioneSkuTextView.visibility= if (loading) View.GONE else View.VISIBLE
    }

    /**
     * The listener is stored so that setEnabled can reattach it, and it is placed on the inner
     * layout because that layout receives the taps; the card's own click listener is never set.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        this.onClickListener = onClickListener
        this.relativeLayout.setOnClickListener(onClickListener)
    }

    fun setSale(visible: Boolean) {
        saleImageView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
