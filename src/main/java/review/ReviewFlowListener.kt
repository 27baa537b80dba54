package review

import app.changelog.InAppReviewHelper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

/**
 * Receives the review flow requested by the rating prompt and, when it came and the activity
 * still lives, launches it.
 */
class ReviewFlowListener(
    private val helper: InAppReviewHelper,
    private val manager: ReviewManager,
    @Suppress("unused") private val kind: Int
) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful && !helper.allowWhenDestroyed) {
            manager.launchReviewFlow(helper.activity, task.result)
        }
    }
}
