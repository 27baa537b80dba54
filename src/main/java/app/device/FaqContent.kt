/*
 * Builds the FAQ entries about ArduController in one of two languages: type 0 gives English text
 * and any other value gives Italian. populate adds FaqItem objects one at a time through addItem,
 * so the order of the calls is the order of the entries. Several answers splice in a store name
 * and links from StoreUtils, chosen by the storeType of the inherited storeManager, and some gain
 * an extra sentence when that storeType is 1. The texts carry inline HTML tags, and a few items
 * also take a span object built from the same store manager or mail sender that the text refers
 * to.
 */
package app.device

import app.changelog.StoreUtils
import app.faq.FaqItem
import app.faq.FaqSection
import app.faq.OldKeySpan
import app.faq.SupportLinkSpan
import app.faq.TranslationMailSpan
import app.faq.storeType

/**
 * type is fixed at construction and is read only by populate, where it is compared with 0 and
 * nothing else.
 */
class FaqContent(val type: Int) : FaqSection() {

    /**
     * Builds every entry in a single pass; within each branch the items are added in a fixed
     * order, and both languages use the same order.
     */
    override fun populate() {
        // Example: FaqContent(0) takes the English branch, while FaqContent(1) or FaqContent(-1)
        // both fall into the else branch and get the Italian items.
        when (type) {
            0 -> {
                addItem(FaqItem(
                    "What Arduino configuration is required to use ArduController?",
                    "1. Go to the page <a href=\"https://www.apps.example/android_apps/arducontroller/examples/\">https://www.apps.example/android_apps/arducontroller/examples/</a><br><br>2. Download and install the ArduController library into your IDE<br><br>3. Follow the example and create your sketch for Arduino"
                ))

                // Captured once so every store-dependent item below reads storeType from the same
                // object; storeType is an extension imported from app.faq.
                val sm = storeManager
                // The answer ends with an extra sentence only when storeType is 1; for any other
                // value the conditional adds an empty string, so the text stops right after the
                // store name and full stop.
                addItem(FaqItem(
                    "How can I make the purchase?",
                    "To make the purchase, you must associate a credit card or a prepaid card to your " +
                        StoreUtils.getStoreName(sm.storeType) + " account." +
                        (if (sm.storeType == 1) " In some countries you can also pay with phone credit and PayPal." else "")
                ))

                // The link target comes from StoreUtils.getStoreSupportUrl while the visible label
                // is fixed text, so a different storeType changes the URL but not the words shown.
                addItem(FaqItem(
                    "What are the accepted payment methods?",
                    "Payment methods accepted by the " + StoreUtils.getStoreName(sm.storeType) + ": " +
                        "<a href=\"" + StoreUtils.getStoreSupportUrl(sm.storeType) + "\">full list</a>"
                ))

                // This is the only item that passes SupportLinkSpan. It links to getBillingHelpUrl
                // and, when storeType is 1, appends a paragraph that names an alternative store in
                // underlined text.
                addItem(
                    FaqItem(
                        "The Store does not support purchases in my country",
                        "Unfortunately, " + StoreUtils.getStoreName(sm.storeType) +
                            " does not manage sales in some countries.<br>Verify if your country is not in this list:<br>" +
                            "<a href=\"" + StoreUtils.getBillingHelpUrl(sm.storeType) + "\">Paid app availability</a>" +
                            (if (sm.storeType == 1) "<br><br>If the purchase is not available in your country, you can also find the app on the alternative <u>Huawei AppGallery</u> store (also available for non-Huawei devices)." else ""),
                        SupportLinkSpan()
                    )
                )

                // Unlike the items before it, this answer has no link; only the store name varies
                // with storeType.
                addItem(FaqItem(
                    "How can I restore the purchased subscription after resetting the device? How can I use the purchased subscription on a second device?",
                    "To restore the subscription on the new device you must be logged in to " +
                        StoreUtils.getStoreName(sm.storeType) +
                        " with the same account (email address) used for the purchase.<br>Finally, go to the app settings and select the \"Restore purchase\" option.<br><br>It is not possible to restore a purchase made with another account or using a different Store."
                ))

                // Store flavour check: the entry is only shown in the Google build
                if ("huawei" == "google") {
                    addItem(FaqItem(
                        "Some time ago I bought the PRO Key but it is no longer available, how can I reinstall it?",
                        "The PRO Key has been removed from the Store, however it is still available only for users who have previously purchased it.<br>You can find the old key <u>at this link</u>.<br><br>Remember to be logged in to the " +
                            StoreUtils.getStoreName(sm.storeType) + " with the same account used for the purchase.",
                        OldKeySpan(sm, packagePro)
                    ))
                }

                // The same sender supplies both the address shown underlined in the answer and the
                // argument to TranslationMailSpan, so the displayed address and the span stay in
                // step.
                val emailSender = mailSender
                addItem(FaqItem(
                    "How do I translate the application into another language?",
                    "To translate the application go to " +
                        "<a href=\"" + urlTranslate + "\">translation page</a>" +
                        ". Updates existing languages or make a new translation: download translation file, translate it and send it to  " +
                        "<u>${emailSender.email}</u>" +
                        ". <br>IMPORTANT: translate only if you know the language, do not use Google Translator.",
                    TranslationMailSpan(emailSender)
                ))
            }
            else -> {
                addItem(FaqItem(
                    "Quale configurazione di Arduino \u00e8 necessaria per utilizzare ArduController?",
                    "1. Vai alla pagina <a href=\"https://www.apps.example/android_apps/arducontroller/examples/\">https://www.apps.example/android_apps/arducontroller/examples/</a><br><br>2. Scarica e installa la libreria ArduController nel tuo IDE<br><br>3. Segui l'esempio e crea il tuo sketch per Arduino"
                ))

                val sm = storeManager
                // As in the English item, the sentence about phone credit and PayPal is added only
                // when storeType is 1.
                addItem(FaqItem(
                    "Come posso effettuare l'acquisto?",
                    "Per effettuare l'acquisto, bisogna associare una carta di credito o una carta prepagata all'account " +
                        StoreUtils.getStoreName(sm.storeType) + "." +
                        (if (sm.storeType == 1) " In alcuni Paesi \u00e8 possibile pagare con credito telefonico o PayPal." else "")
                ))

                addItem(FaqItem(
                    "Quali sono i metodi di pagamento accettati?",
                    "Metodi di pagamento accettati dal " + StoreUtils.getStoreName(sm.storeType) + ": " +
                        "<a href=\"" + StoreUtils.getStoreSupportUrl(sm.storeType) + "\">lista completa</a>"
                ))

                addItem(FaqItem(
                    "Come posso ripristinare l'abbonamento acquistato dopo aver resettato il dispositivo? Come posso utilizzare l'abbonamento acquistato su un secondo dispositivo?",
                    "Per ripristinare l'abbonamento sul nuovo dispositivo \u00e8 necessario essere loggati al " +
                        StoreUtils.getStoreName(sm.storeType) +
                        " con lo stesso account (indirizzo email) usato per l'acquisto.<br>Infine recarsi sulle impostazioni dell'app e selezionare l'opzione \"Ripristina acquisto\".<br><br>Non \u00e8 possibile ripristinare un acquisto effettuato con un altro account o usando uno Store differente."
                ))

                // Store flavour check: the entry is only shown in the Google build
                if ("huawei" == "google") {
                    addItem(FaqItem(
                        "Tempo fa ho acquistato la PRO Key ma adesso non \u00e8 pi\u00f9 disponibile, come posso reinstallarla?",
                        "La PRO Key \u00e8 stata rimossa dallo Store, tuttavia \u00e8 ancora disponibile solo per gli utenti che l'hanno acquistata in precedenza.<br>E' possibile trovare la vecchia chiave <u>a questo link</u>.<br><br>Ricorda di essere loggato al " +
                            StoreUtils.getStoreName(sm.storeType) + " con lo stesso account usato per l'acquisto.",
                        OldKeySpan(sm, packagePro)
                    ))
                }

                val emailSender = mailSender
                // Same pairing as the English entry: both the address in the text and the
                // TranslationMailSpan come from emailSender.
                addItem(FaqItem(
                    "Come posso tradurre l'applicazione in un'altra lingua?",
                    "Per tradurre l'applicazione visita la " +
                        "<a href=\"" + urlTranslate + "\">pagina di traduzione</a>" +
                        ". Aggiorna una lingua esistente o crea una nuova traduzione: scarica il file di traduzione, traducilo e invialo a " +
                        "<u>${emailSender.email}</u>" +
                        ". <br>IMPORTANTE: traduci solo se conosci la lingua, non usare Google Translator.",
                    TranslationMailSpan(emailSender)
                ))
            }
        }
    }
}
