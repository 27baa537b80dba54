/*
 * When an animation ends, resets the view's height to wrap content, replacing whatever fixed
 * height the animation left.
 */
package app.billing

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

internal class ViewWrapContentListener(
    private val view: View
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animator: Animator) {
        view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
