/*
 * Shows a fixed set of app cards, each opening the store page for its own package.
 * attachBaseContext tries to localize the context through reflection and keeps the plain context
 * if that fails. onCreate reads the "store_is_huawei" extra into isHuawei and builds a
 * StoreVariant for the matching store. It then calls setupAppCard for each card, which picks the
 * Huawei or Play package name from isHuawei and wires the card's clickable layout to open that
 * store page. The up button simply finishes the screen.
 */
package it.lannono.allapplications

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import app.device.StoreVariant
import it.lannono.allapplicationx.ViewApp
import it.lannono.androidutilsx.ui.MyActivity
import it.lannono.arducontroller.huawei.R
import locale.FaqLocale
import locale.FaqLocaleResolver

/**
 * Visualizza l'elenco delle altre app, ognuna con il collegamento allo store.
 */
class ActivityAllApps : MyActivity() {

    private lateinit var storeManager: StoreVariant
    /**
     * Must be set before any setupAppCard call, because the package name is chosen when the card
     * is set up, not when it is clicked.
     */
    private var isHuawei = false


    override fun attachBaseContext(newBase: Context) {
        var context = newBase

        // La classe Lingue viene cercata tramite reflection nel package dell'app
        try {
            // Builds the class name from the running app's package, e.g. package "a.b" gives
            // "a.b.Lingue"; invoke(null) below works only if getValues is a static method.
            val clazz = Class.forName(newBase.packageName + ".Lingue")
            val method = clazz.getMethod("getValues")
            @Suppress("UNCHECKED_CAST")
            val lingue = method.invoke(null) as List<FaqLocale>
            val wrapper = FaqLocaleResolver(newBase, lingue)
            context = wrapper.createLocalizedContext()
        } catch (ex: Exception) {
            Log.w(
                ActivityAllApps::class.java.simpleName,
                "Impossibile cambiare la lingua!"
            )
            ex.printStackTrace()
        }
        super.attachBaseContext(context)
    }

    private fun setupAppCard(
        app: ViewApp,
        playPackage: String,
        huaweiPackage: String
    ) {
        // The chosen name is captured by the click lambda, so the store decided here is the one
        // used on every later click.
        val packagename = if (isHuawei) huaweiPackage else playPackage
        app.findViewById<View>(R.id.clickable_layout)
            .setOnClickListener { startActivity(storeManager.buildStoreIntent(packagename)) }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_apps)
        setActionBarTitle(R.string.altre_app)

        //Enable the up button
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        //Get the parameters passed to the intent
        isHuawei = intent.getBooleanExtra("store_is_huawei", false)

        // 2 when "store_is_huawei" is true, 1 otherwise; passed on to StoreVariant.
        val storeType = if (isHuawei) {
            2
        } else {
            1
        }

        // Must be assigned before any card is clicked, since the click listeners read storeManager
        // at click time.
        storeManager = StoreVariant(this, storeType)

        //click listeners
        setupAppCard(
            findViewById<View?>(R.id.card_calcoli_elettrici) as ViewApp,
            "org.example.calcolielettrici",
            "com.example.calcolielettrici.huawei"
        )

        // Each view found by id is cast to ViewApp; if the id is missing from the layout, the null
        // result makes the cast throw.
        setupAppCard(
            findViewById<View?>(R.id.card_calcoli_illuminotecnici) as ViewApp,
            "org.example.calcoliilluminotecnici",
            "com.example.calcoliilluminotecnici.huawei"
        )

        setupAppCard(
            findViewById<View?>(R.id.card_spesa_elettrica) as ViewApp,
            "org.example.spesaelettrica",
            "com.example.spesaelettrica.huawei"
        )

        // informatici
        setupAppCard(
            findViewById<View?>(R.id.card_calcoli_informatici) as ViewApp,
            "org.example.calcoliinformatici",
            "com.example.calcoliinformatici.huawei"
        )

        setupAppCard(
            findViewById<View?>(R.id.card_calcoli_fotovoltaici) as ViewApp,
            "com.example.calcolifotovoltaici",
            "com.example.calcolifotovoltaici.huawei"
        )

        setupAppCard(
            findViewById<View?>(R.id.card_raspcontroller) as ViewApp,
            "org.example.raspcontroller",
            "com.example.raspcontroller.huawei"
        )

        setupAppCard(
            findViewById<View?>(R.id.card_arducontroller) as ViewApp,
            "org.example.arducontroller",
            "com.example.arducontroller.huawei"
        )

    }


    /*
    Methods to manage the top bar
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the up button is handled here; every other item goes to the superclass.
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object
}
