package app.faq

import android.text.style.ClickableSpan
import android.view.View
import app.changelog.MarketLauncher
import app.device.StoreVariant
import app.feedback.EmailComposer

/** Opens the store page of the old pro key. */
class OldKeySpan(private val storeManager: MarketLauncher, private val packagePro: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        storeManager.openStore(packagePro)
    }
}

/** Opens this app's page on Huawei AppGallery (store 2). */
class SupportLinkSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        val context = widget.context
        StoreVariant(context, 2).openStore(context.packageName)
    }
}

/** Writes an e-mail to the translations address. */
class TranslationMailSpan(private val mailSender: EmailComposer) : ClickableSpan() {
    override fun onClick(widget: View) {
        mailSender.sendEmail()
    }
}
