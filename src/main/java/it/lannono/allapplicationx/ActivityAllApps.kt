/*
 * Shows a screen of app cards, each opening a listener for a package name chosen by store flavour.
 * attachBaseContext tries to localize the context through a reflectively loaded Lingue class, and
 * falls back to the plain base context on any failure. onCreate reads the "store_is_huawei" extra
 * before wiring any card, because setupAppCard picks between the two package names from that flag.
 * Each card's clickable layout gets a ClickActionListener with the chosen name.
 */
package it.lannono.allapplicationx

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import app.device.StoreVariant
import dialog.ClickActionListener
import it.lannono.androidutilsx.ui.MyActivity
import it.lannono.arducontroller.huawei.R
import locale.FaqLocale
import locale.FaqLocaleResolver

class ActivityAllApps : MyActivity() {
    lateinit var storeManager: StoreVariant
    /**
     * This stays false until onCreate reads the intent extra, so any card set up earlier would get
     * the standard name.
     */
    private var isHuawei = false

    override fun attachBaseContext(base: Context) {
        val contesto = try {
            // The class name is built from the runtime package name. If no such class exists,
            // ClassNotFoundException lands in the catch below.
            val valuesClass = Class.forName("${base.packageName}.Lingue")
            // invoke(null) works only for a static method, and the cast to List<FaqLocale> is
            // unchecked.
            val values = valuesClass.getMethod("getValues").invoke(null) as List<FaqLocale>
            val languageResolver = FaqLocaleResolver(base, values)
            languageResolver.createLocalizedContext()
        } catch (e: Exception) {
            Log.w("ActivityAllApps", "Impossibile cambiare la lingua!")
            e.printStackTrace()
            base
        }

        super.attachBaseContext(contesto)
    }

    /**
     * For example, with isHuawei true, the arguments "com.example.raspcontroller" and
     * "com.example.raspcontroller.huawei" give the listener "com.example.raspcontroller.huawei".
     */
    private fun setupAppCard(app: ViewApp, stdPackageName: String, huaweiPackageName: String) {
        val packageName = if (isHuawei) huaweiPackageName else stdPackageName
        app.findViewById<View>(R.id.clickable_layout).setOnClickListener(
            ClickActionListener(this@ActivityAllApps, packageName, 0)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_apps)

        setActionBarTitle(R.string.altre_app)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra means false, so the standard package names are used.
        isHuawei = intent.getBooleanExtra("store_is_huawei", false)
        storeManager = StoreVariant(this, if (isHuawei) 2 else 1)

        findViewById<ViewApp>(R.id.card_calcoli_elettrici).run {
            setupAppCard(this, "com.example.calcolielettrici", "com.example.calcolielettrici.huawei")
        }

        findViewById<ViewApp>(R.id.card_calcoli_illuminotecnici).run {
            setupAppCard(this, "com.example.calcoliilluminotecnici", "com.example.calcoliilluminotecnici.huawei")
        }

        findViewById<ViewApp>(R.id.card_spesa_elettrica).run {
            setupAppCard(this, "com.example.spesaelettrica", "com.example.spesaelettrica.huawei")
        }

        findViewById<ViewApp>(R.id.card_calcoli_informatici).run {
            setupAppCard(this, "com.example.calcoliinformatici", "com.example.calcoliinformatici.huawei")
        }

        findViewById<ViewApp>(R.id.card_calcoli_fotovoltaici).run {
            setupAppCard(this, "com.example.calcolifotovoltaici", "com.example.calcolifotovoltaici.huawei")
        }

        findViewById<ViewApp>(R.id.card_raspcontroller).run {
            setupAppCard(this, "com.example.raspcontroller", "com.example.raspcontroller.huawei")
        }

        findViewById<ViewApp>(R.id.card_arducontroller).run {
            setupAppCard(this, "com.example.arducontroller", "com.example.arducontroller.huawei")
        }
    }

    /**
     * The Up button closes this screen, and every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
