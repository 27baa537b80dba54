/*
 * Builds the about screen and sends every button and social icon click to one onClick that tells
 * them apart by view id. PageOpener opens web addresses, and StoreVariant opens store listings,
 * for this app or for another package. The contact button shows a dialog whose FAQ and contact
 * buttons go to DialogClickHandler with codes 0 and 1. The title gains the pro suffix when
 * isAdFree is true, and emailSubject exposes that same flag.
 */
package it.Bratatix.arducontroller.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.changelog.ChangelogDialog
import app.device.StoreVariant
import app.listeners.DialogClickHandler
import utils.DialogUtils
import it.lannono.androidutilsx.ui.view.TopAboutView
import it.lannono.arducontroller.huawei.R
import it.lannono.translatortoolx.activity.ActivityTranslatorMain
import utils.PageOpener

class FragmentAbout : GeneralFragment(), View.OnClickListener {
    lateinit var topAboutView: TopAboutView
    /**
     * Both lateinit fields are set in onCreateView; onResume and onClick read them, so they rely
     * on the view already existing.
     */
    lateinit var pageOpener: PageOpener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        val privacyPolicyTextView = view.findViewById<TextView>(R.id.privacyPolicyTextView)

        // All nine clickable views share this fragment as their listener.
        view.findViewById<View>(R.id.changelogButton).setOnClickListener(this)
        view.findViewById<View>(R.id.votaButton).setOnClickListener(this)
        view.findViewById<View>(R.id.contattaButton).setOnClickListener(this)
        view.findViewById<View>(R.id.traduciButton).setOnClickListener(this)
        view.findViewById<View>(R.id.facebookImageView).setOnClickListener(this)
        view.findViewById<View>(R.id.twitterImageView).setOnClickListener(this)
        view.findViewById<View>(R.id.linkedinImageView).setOnClickListener(this)
        view.findViewById<View>(R.id.pinterestImageView).setOnClickListener(this)
        view.findViewById<View>(R.id.buttonInstallaRaspController).setOnClickListener(this)

        topAboutView = view.findViewById(R.id.top_about_view)
        pageOpener = PageOpener(requireContext())

        // LinkMovementMethod makes the anchor in the HTML text respond to taps; without it the
        // link would show but do nothing.
        privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyPolicyTextView.text = DialogUtils.fromHtml("<a href=\"https://www.exampledev.example/privacy-policy/\">Privacy Policy</a>")

        return view
    }

    override fun onResume() {
        super.onResume()

        // With isAdFree the title is the app name, a space and the pro string; otherwise it is
        // only the app name. Setting it in onResume refreshes it each time the fragment returns.
        val title = if (!isAdFree)
            getString(R.string.app_name)
        else
            "${getString(R.string.app_name)} ${getString(R.string.pro)}"

        topAboutView.appName = title
    }

    override fun onClick(view: View) {
        // context is null while the fragment is detached, and every branch below needs a context.
        if (context == null)
            return

        when (view.id) {
            R.id.traduciButton -> startActivity(Intent(context, ActivityTranslatorMain::class.java))
            R.id.facebookImageView -> {
                // try the Facebook app first, fall back to the web page
                try {
                    // startActivity throws when no app handles this scheme; catching Exception
                    // sends that case, and any other failure, to the web page.
                    val uri = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/exampledev")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    pageOpener.context.startActivity(intent)
                } catch (e: Exception) {
                    pageOpener.openUrl("https://www.facebook.com/exampledev")
                }
            }
            R.id.twitterImageView ->
                pageOpener.openUrl("https://twitter.com/exampledev")
            R.id.linkedinImageView ->
                pageOpener.openUrl("https://www.linkedin.com/company/exampledev/")
            R.id.pinterestImageView ->
                pageOpener.openUrl("https://www.pinterest.com/exampledev/")
            R.id.buttonInstallaRaspController -> {
                val variant = StoreVariant(requireContext())
                variant.openStore("com.example.raspcontroller")
            }
            R.id.changelogButton -> {
                // createDialog may return null, so show is reached only through the safe call.
                val dialog = ChangelogDialog(context).createDialog(true)
                dialog?.show()
            }
            R.id.contattaButton -> {
                // The cancel button passes a null listener, so it only dismisses the dialog.
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.contatta_dialog)
                    .setPositiveButton(R.string.faq, DialogClickHandler(this, 0))
                    .setNeutralButton(R.string.contatta, DialogClickHandler(this, 1))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create().show()
            }
            R.id.votaButton -> {
                val variant = StoreVariant(requireContext())
                // Opens the store page for this app's own package, while the install button above
                // opens a fixed other package.
                variant.openStore(variant.context.packageName)
            }
        }
    }

    /** The contact e-mail's subject says PRO or FREE from this. */
    fun emailSubject(): Boolean = isAdFree
}
