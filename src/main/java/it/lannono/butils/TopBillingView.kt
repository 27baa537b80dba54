/*
 * Header view for the billing page: it inflates its own layout, shows a title and a description,
 * and can be revealed with a height animation. Both texts can come from XML attributes, read once
 * in init, or be set later from strings or resource ids. Every one of these paths ends in the
 * property setters, which write to the text views.
 */
package it.lannono.butils

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.billing.BillingViewHeightListener
import app.billing.ViewWrapContentListener
import it.lannono.arducontroller.huawei.R

/**
 * Vista che compare in cima alla pagina del billing
 */
class TopBillingView(context: Context, attrs: AttributeSet?) :
        LinearLayout(context, attrs) {

    var title: String? = null
        set(title) {
            field = title
            titleTextView.text = title
        }

    var description: String? = null
        set(description) {
            field = description
            descriptionTextView.text = description
        }

    private val titleTextView: TextView
    private val descriptionTextView: TextView

    init {
        // Inflating without a parent drops the XML root params, so MATCH_PARENT width and
        // WRAP_CONTENT height are set here.
        val view = LayoutInflater.from(context).inflate(R.layout.view_top_billing, null)
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        addView(view)

        titleTextView = findViewById(R.id.title_textview)
        descriptionTextView = findViewById(R.id.description_textview)

        // The TopBillingView styleable is read by index: index 1 becomes the title and index 0 the
        // description. A missing attribute gives null, which clears that text. The typed array
        // must be recycled once it has been read.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.TopBillingView, 0, 0)
        title = a.getString(1)
        description = a.getString(0)
        a.recycle()
    }

    /**
     * Takes a string resource id; an id that does not exist makes getString throw.
     */
    fun setTitle(title: Int) {
        this.title = context.getString(title)
    }

    fun setDescription(description: Int) {
        this.description = context.getString(description)
    }

    /** Shows the view; [animated] grows it from nothing, otherwise it appears at once. */
    fun setVisibleAnimated(animated: Boolean) {
        if (animated) {
            // As wide as the parent, as tall as the content needs.
            measure(MeasureSpec.makeMeasureSpec((parent as View).width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val height = measuredHeight
            // The height is set to 0 before the view becomes visible, so the view does not flash
            // at full size. The measured height is handed to the update listener as its target.
            layoutParams.height = 0
            visibility = View.VISIBLE
            val a = ValueAnimator.ofInt(measuredHeight, height)
            a.interpolator = AccelerateInterpolator()
            a.duration = 500
            a.addUpdateListener(BillingViewHeightListener(this, height))
            a.addListener(ViewWrapContentListener(this))
            a.start()
        } else {
            visibility = View.VISIBLE
        }
    }

    companion object {
        private const val DEFAULT_STATE = 0
    }
}
