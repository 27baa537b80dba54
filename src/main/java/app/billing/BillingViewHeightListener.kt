/*
 * Grows a view's height with an animator: each frame sets it to the elapsed fraction times
 * finalHeightPx, truncated, so 0.5 of 300 gives 150.
 */
package app.billing

import android.animation.ValueAnimator
import android.view.View

internal class BillingViewHeightListener(
    private val view: View,
    private val finalHeightPx: Int

) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedFraction
        val layoutParams = view.layoutParams.apply {
            height = (animatedValue * finalHeightPx).toInt()
        }
        view.layoutParams = layoutParams
    }
}
