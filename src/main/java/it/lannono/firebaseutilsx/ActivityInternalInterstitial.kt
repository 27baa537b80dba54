package it.lannono.firebaseutilsx

import app.ads.AppPromo
import app.ads.InterstitialTimerTask
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import it.lannono.arducontroller.huawei.R
import app.changelog.MarketLauncher
import java.util.Timer

class ActivityInternalInterstitial : AppCompatActivity(), View.OnClickListener {
    private lateinit var bannerImageView: ImageView
    private lateinit var iconImageView: ImageView
    private lateinit var appNameTextView: TextView
    private lateinit var appDescriptionTextView: TextView
    private lateinit var fabLayout: LinearLayout
    private lateinit var fab: FloatingActionButton
    /**
     * Unlike the other views this is public, and it starts disabled in onCreate.
     */
    lateinit var closeButton: Button
    /**
     * Seconds left before the close button is enabled; [loadAd] counts it down.
     */
    var countdownSeconds = 5
    private lateinit var storeManager: InternalStore
    var internalInterstitial: AppPromo? = null
    private val timer = Timer()

    class InternalStore(context: Context, store: Int) :
            MarketLauncher(context, store) {
        /**
         * Fixed to store type 1, whatever type onCreate passes in.
         */
        override fun getDefaultStoreType(): Int = 1
    }

    override fun onClick(v: View) {
        if (v.id == bannerImageView.id || v.id == iconImageView.id ||
                v.id == appNameTextView.id || v.id == appDescriptionTextView.id ||
                v.id == fabLayout.id || v.id == fab.id) {
            // With no promo or no package name, tapping the promo areas does nothing and the
            // activity stays open.
            if (internalInterstitial != null && internalInterstitial!!.packageName != null) {
                storeManager.openStore(internalInterstitial!!.packageName!!)
                finish()
            }
        } else if (v.id == closeButton.id) {
            finish()
        }
    }

    /**
     * One tick of the countdown (InterstitialTimerTask runs it every second): shows the seconds left
     * on the close button, and enables it at 0.
     */
    fun loadAd() {
        if (countdownSeconds > 0) {
            closeButton.text = countdownSeconds.toString()
            countdownSeconds--
        } else if (!closeButton.isEnabled) {
            closeButton.setText(R.string.chiudi)
            closeButton.isEnabled = true
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_internal_interstitial)

        bannerImageView = findViewById(R.id.banner_imageview)
        iconImageView = findViewById(R.id.icon_imageview)
        appNameTextView = findViewById(R.id.appname_textview)
        appDescriptionTextView = findViewById(R.id.description_textview)
        closeButton = findViewById(R.id.close_button)
        fab = findViewById(R.id.install_fab)
        fabLayout = findViewById(R.id.fab_layout)

        // Recupero i dati dall'Intent
        internalInterstitial = intent.getSerializableExtra("INTERNAL_INTERSTITIAL") as? AppPromo

        // Inizializzo lo storeManager basandomi sul package name
        val storeType =
                if(internalInterstitial != null && internalInterstitial!!.packageName.contains(".huawei"))
                    // Packages whose name contains ".huawei" open store type 2; everything else,
                    // including a null promo, uses 1.
                    2
                else
                    1
        storeManager = InternalStore(this, storeType)

        // Imposto le risorse
        if (internalInterstitial != null) {
            bannerImageView.setImageResource(internalInterstitial!!.bannerRes)
            iconImageView.setImageResource(internalInterstitial!!.iconRes)
            appNameTextView.setText(internalInterstitial!!.titleRes)
            appDescriptionTextView.setText(internalInterstitial!!.descriptionRes)
        }

        // Close is disabled at start, so leaving depends on the timer task or the promo itself.
        closeButton.isEnabled = false

        bannerImageView.setOnClickListener(this)
        iconImageView.setOnClickListener(this)
        appNameTextView.setOnClickListener(this)
        appDescriptionTextView.setOnClickListener(this)
        fabLayout.setOnClickListener(this)
        fab.setOnClickListener(this)
        closeButton.setOnClickListener(this)

        // First run has no delay, then one every 1000 ms. java.util.Timer runs the task on its own
        // background thread, not the UI thread.
        timer.schedule(InterstitialTimerTask(this), 0L, 1000L)
    }

    override fun onDestroy() {
        // The countdown ends with the screen.
        timer.cancel()
        super.onDestroy()
    }
}
