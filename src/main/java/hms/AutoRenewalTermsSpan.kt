package hms

import android.view.View
import android.text.style.ClickableSpan
import utils.PageOpener

/**
 * The China consent dialog's link to the auto-renewal terms of service.
 */
class AutoRenewalTermsSpan(private val pageOpener: PageOpener) : ClickableSpan() {
    override fun onClick(widget: View) {
        pageOpener.openUrl("https://www.appmaker.example/autorenewal_terms_of_service_huawei/")
    }
}
