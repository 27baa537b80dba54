/*
 * Handles a button of a dialog on the about fragment. Kind 0 opens the FAQ screen; any other kind
 * builds an email with the fragment's subject and calls sendEmail.
 */
package app.listeners

import android.content.DialogInterface
import android.content.Intent
import app.feedback.EmailComposer
import it.Bratatix.arducontroller.activity.ActivityFaq
import it.Bratatix.arducontroller.activity.FragmentAbout

class DialogClickHandler(val target: FragmentAbout, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        when (kind) {
            0 -> target.startActivity(Intent(target.context, ActivityFaq::class.java))
            else -> with(EmailComposer(target.requireContext())) {
                // The subject is set before sendEmail is called, so the message is composed with
                // it.
                buildSubject(target.emailSubject())
                sendEmail()
            }
        }
    }
}
