package app.faq

import app.changelog.MarketLauncher
import app.feedback.EmailComposer

/**
 * A FAQ list: populate() fills listaFaq through addItem. The store, the pro-key package, the
 * translation page and the e-mail sender are set by the screen before populate().
 */
abstract class FaqSection {
    val listaFaq = ArrayList<FaqItem>()
    lateinit var storeManager: MarketLauncher
    var packagePro = ""
    var urlTranslate = ""
    lateinit var mailSender: EmailComposer

    fun addItem(item: FaqItem) {
        listaFaq.add(item)
    }

    abstract fun populate()
}

/** The store code that the FAQ answers name (MarketLauncher keeps it behind getStoreType()). */
val MarketLauncher.storeType: Int
    get() = getStoreType()
