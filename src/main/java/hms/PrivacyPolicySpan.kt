package hms

import android.view.View
import android.text.style.ClickableSpan
import utils.PageOpener

/**
 * The China consent dialog's link to the privacy policy.
 */
class PrivacyPolicySpan(private val pageOpener: PageOpener) : ClickableSpan() {
    override fun onClick(widget: View) {
        pageOpener.openUrl("https://www.appmaker.example/privacy_policy_huawei/")
    }
}
