/*
 * Builds the FAQ screen as a plain ListView. It resolves the language of the current app locale
 * and uses it to choose translated or untranslated FAQ content. It then sets that content's store,
 * pro package, translation page and email composer, populates it and shows the list. The options
 * menu drops the FAQ item.
 */
package it.Bratatix.arducontroller.activity

import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.widget.ListView
import adapters.FaqAdapter
import app.device.FaqContent
import app.device.StoreVariant
import app.device.ThemeResolver
import app.feedback.EmailComposer
import it.Bratatix.arducontroller.utils.Lingue
import it.lannono.arducontroller.huawei.R
import locale.FaqLocaleResolver
import java.util.Locale

class ActivityFaq : GeneralActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityTitle(R.string.faq)

        val listView = ListView(this)

        val localeResolver = FaqLocaleResolver(this, Lingue.values)
        val context = localeResolver.context
        // API 24 and later take the first of the configured locales, and older levels use the
        // single deprecated locale field.
        val locale: Locale = if (Build.VERSION.SDK_INT >= 24) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        // Falls back to English when the current locale has no entry
        var language = localeResolver.findLanguage(locale)
        if (language == null) {
            language = localeResolver.findLanguage(Locale("en"))
        }
        val faqManager = if (language!!.isTranslated) FaqContent(1) else FaqContent(0)

        ThemeResolver(this).themeStyle
        faqManager.storeManager = StoreVariant(this)
        faqManager.packagePro = getString(R.string.pkg_ak)
        faqManager.urlTranslate = "https://www.appmaker.example/android_apps/arducontroller/translate"
        val emailComposer = EmailComposer(this)
        // The email subject is built with the ad-free flag before the composer is attached.
        emailComposer.buildSubject(isAdFree())
        faqManager.mailSender = emailComposer
        faqManager.populate()
        val faqList = faqManager.listaFaq


        listView.adapter = FaqAdapter(this, faqList)
        setContentView(listView)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // removeItem does nothing when the menu has no such item.
        menu.removeItem(R.id.faq)
        return true
    }

}
