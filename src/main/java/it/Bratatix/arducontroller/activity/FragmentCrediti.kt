/*
 * Builds a credits screen containing one clickable external link, a gradient separator line and
 * one row for each entry of a fixed list of third-party libraries. Each row shows the library
 * name, its URL (clickable when the list allows links) and, when the entry has a license, an
 * underlined "License" label whose click is handled by ClickActionListener with that list and
 * entry.
 */
package it.Bratatix.arducontroller.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import utils.DialogUtils
import it.lannono.androidutilsx.ui.MyFragment
import it.lannono.arducontroller.huawei.R
import credits.LibraryInfo
import credits.LibraryList
import dialog.ClickActionListener

/**
 * Fragment che mostra i crediti: il link ad Arduino e le librerie utilizzate.
 */
class FragmentCrediti : MyFragment() {
    /**
     * Builds the whole view here and returns it; no state is kept on the fragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_crediti, container, false)

        val linkArduinoTextView = view.findViewById<TextView>(R.id.linkArduino)
        // Without LinkMovementMethod the anchor below would render but not respond to taps.
        linkArduinoTextView.movementMethod = LinkMovementMethod.getInstance()
        val urlArduino = "https://www.arduino.cc"
        val htmlArduino = "<a href=\"$urlArduino\">$urlArduino</a>"
        linkArduinoTextView.text = DialogUtils.fromHtml(htmlArduino)

        val accentColor = DialogUtils.getColorFromAttr(context, R.attr.colorAccent)
        val separatore = view.findViewById<ImageView>(R.id.separatore)
        // Transparent at both ends and accent-colored in the middle, so the line fades out toward
        // each edge.
        separatore.setImageDrawable(
            GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT,
                intArrayOf(Color.TRANSPARENT, accentColor, Color.TRANSPARENT)
            )
        )

        val layoutLibrerie = view.findViewById<LinearLayout>(R.id.layout_librerie)
        // The three entries are added before the loop, so each of them gets a row in the order
        // listed.
        val libreriaList = LibraryList(context)
        libreriaList.libraries.addAll(
            listOf(
                LibraryInfo(
                    "Commons Net",
                    "http://commons.apache.org",
                    R.raw.apache_license_v2
                ),
                LibraryInfo(
                    "Appirater-Android",
                    "https://github.com/drewjw81/appirater-android",
                    R.raw.appirater_license
                ),
                LibraryInfo(
                    "PhotoView",
                    "https://github.com/chrisbanes/PhotoView",
                    R.raw.license_photoview
                )
            )
        )
        for (libreria in libreriaList.libraries) {
            val ctx: Context = libreriaList.context
            // Inflated without attaching (false) because the row is added explicitly with addView
            // at the end of the loop.
            val riga = LayoutInflater.from(ctx).inflate(R.layout.riga_libreria, layoutLibrerie, false)

            val nomeTextView = riga.findViewById<TextView>(R.id.nomeTextView)
            // The name is followed by the punct_colon string resource.
            nomeTextView.text = String.format("%s%s", libreria.name, ctx.getString(R.string.punt_colon))

            val urlTextView = riga.findViewById<TextView>(R.id.urlTextView)
            if (libreriaList.showLinks) {
                urlTextView.movementMethod = LinkMovementMethod.getInstance()
                // se non è indicato un testo per il link si mostra l'url
                val testoLink = libreria.linkText ?: libreria.url
                urlTextView.text = DialogUtils.fromHtml(String.format("<a href=\"%s\">%s</a>", libreria.url, testoLink))
            } else {
                // With links off, the URL is plain text and cannot be tapped.
                urlTextView.text = libreria.url
            }

            val licenzaTextView = riga.findViewById<TextView>(R.id.licenzaTextView)
            if (libreria.hasLicense) {
                val string = SpannableString("License")
                // The span runs from 0 to 7, which covers all seven characters of "License";
                // changing the word means changing the end index too.
                string.setSpan(UnderlineSpan(), 0, 7, 0)
                licenzaTextView.text = string
                // The click passes the list, the entry and action code 1 to ClickActionListener,
                // which handles it.
                licenzaTextView.setOnClickListener(ClickActionListener(libreriaList, libreria, 1))
            } else {
                // GONE rather than INVISIBLE, so a row without a license takes no space for the
                // label.
                licenzaTextView.visibility = View.GONE
            }
            layoutLibrerie.addView(riga)
        }

        return view
    }
}
