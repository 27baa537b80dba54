/*
 * Inflates the top_about_view layout, binds its icon, text, logo and separator views, then fills
 * them from styled attributes. Every property setter writes into those bound views before storing
 * the value, so init looks the views up before assigning any property. Tapping the logo counts
 * toward a one-time callback.
 */
package it.lannono.androidutilsx.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import it.lannono.arducontroller.huawei.R
import java.util.Calendar
import utils.DialogUtils

class TopAboutView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // Number of touches on the logo
    var logoTouchCount = 0
    val iconaImageView: ImageView
    val appTextView: TextView
    val creatoDaTextView: TextView
    val copyrightTextView: TextView
    val logoImageView: ImageView
    val sitoTextView: TextView
    /**
     * Nullable, unlike the other children, so a layout without separatore1 is tolerated;
     * primaryColor reaches it through a safe call.
     */
    val separatore1: SeparatoreSfumato?
    val separatore2: SeparatoreSfumato
    /**
     * Zero skips setImageResource, leaving whatever image the layout already shows, but is still
     * stored.
     */
    var resIdIcona = 0
        set(resIdIcona) {
            if (resIdIcona != 0) {
                iconaImageView.setImageResource(resIdIcona)
            }
            field = resIdIcona
        }
    /**
     * The shown text joins the given name and the installed version name, e.g. name Foo with
     * versionName 1.2 gives "Foo v1.2"; if the package lookup fails the version part is empty, and
     * a null name is formatted as the text null.
     */
    var appName: String? = null
        set(appName) {
            val manager = context.packageManager
            val versionName: String? = try {
                val info = manager.getPackageInfo(context.packageName, 0)
                info.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            }
            val appCompletoStr = String.format("%s v%s", appName, versionName)
            appTextView.text = appCompletoStr
            field = appName
        }
    /**
     * Null clears the label; otherwise a fixed author name is appended after the given text with
     * one space between.
     */
    var creatoDaText: String? = null
        set(creatoDaText) {
            if (creatoDaText != null) {
                val testo = String.format("%s %s", creatoDaText, "Alex Sample")
                creatoDaTextView.text = testo
            } else {
                creatoDaTextView.text = null
            }
            field = creatoDaText
        }
    @SuppressLint("SetTextI18n")
    var copyrightYear: Int = 0
        set(copyrightYear) {
            val year = Calendar.getInstance()[Calendar.YEAR]
            // A start year before the current calendar year shows as a range ending at the current
            // year; an equal or later year shows alone.
            val anno: String = if (copyrightYear < year) {
                "\u00a9${copyrightYear}-${year}"
            } else {
                "\u00a9${copyrightYear}"
            }
            copyrightTextView.text =
                """$anno Copyright Sample Soft.
All rights reserved."""
            field = copyrightYear
        }
    /**
     * Both the plain text colour and the link colour are set so the whole site text looks the
     * same.
     */
    var linkColor: Int = 0
        set(linkColor) {
            sitoTextView.setTextColor(linkColor)
            sitoTextView.setLinkTextColor(linkColor)
            field = linkColor
        }

    var primaryColor: Int = 0
        set(@ColorInt primaryColor) {
            separatore1?.color = primaryColor
            separatore2.color = primaryColor
            appTextView.setTextColor(primaryColor)
            field = primaryColor
        }

    var on7thTouchLogoListener: Runnable? = null


    init {
        // Inflating layout
        val view = LayoutInflater.from(context).inflate(R.layout.top_about_view, this, false)

        iconaImageView = view.findViewById(R.id.icona_imageview)
        appTextView = view.findViewById(R.id.app_textview)
        creatoDaTextView = view.findViewById(R.id.creato_da_textview)
        copyrightTextView = view.findViewById(R.id.copyright_textview)
        logoImageView = view.findViewById(R.id.logo_imageview)
        sitoTextView = view.findViewById(R.id.sito_textview)
        separatore1 = view.findViewById(R.id.separatore1)
        separatore2 = view.findViewById(R.id.separatore2)

        val a = context.theme.obtainStyledAttributes(attrs, DialogUtils.topAboutViewAttrs, 0, 0)
        // Setting variables from attributes
        resIdIcona = a.getResourceId(3, 0)
        appName = a.getString(0)
        creatoDaText = a.getString(2)

        // Without the attribute the current year shows on its own.
        copyrightYear = a.getInt(1, Calendar.getInstance()[Calendar.YEAR])

        // Setting defaults
        primaryColor = a.getColor(5, Color.RED)
        linkColor = a.getColor(4, Color.RED)

        a.recycle()

        // Without LinkMovementMethod the anchor parsed from the HTML would render but not respond
        // to taps.
        sitoTextView.movementMethod = LinkMovementMethod.getInstance()
        sitoTextView.text = DialogUtils.fromHtml(
            "<a href=\"https://www.samplesoft.example\">www.samplesoft.example</a>"
        )
        // The counter grows on each tap and is not reset here, so the listener runs only at the
        // seventh tap, not on later ones.
        logoImageView.setOnClickListener {
            logoTouchCount++
            if (logoTouchCount == 7) {
                on7thTouchLogoListener?.run()
            }
        }

        // Adding inflated layout
        addView(view)
    }

}
