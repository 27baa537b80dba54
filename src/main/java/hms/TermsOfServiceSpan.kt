package hms

import android.view.View
import android.text.style.ClickableSpan
import utils.PageOpener

/**
 * The China consent dialog's link to the terms of service.
 */
class TermsOfServiceSpan(private val pageOpener: PageOpener) : ClickableSpan() {
    override fun onClick(widget: View) {
        pageOpener.openUrl("https://www.appmaker.example/terms_of_service_app_huawei/")
    }
}
