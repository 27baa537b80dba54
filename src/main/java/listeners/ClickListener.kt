package listeners

import android.view.View
import it.lannono.translatortoolx.activity.ActivityTranslatorTraduci

/**
 * The translation screen's arrows: kind 0 goes to the next string, any other kind to the previous
 * one. Past the end of a file the next (or previous) file of the spinner is selected, and its
 * loader shows its first string.
 */
class ClickListener(private val activity: ActivityTranslatorTraduci, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val translationFile = activity.translationFile ?: return
        val spinner = activity.fileSpinner
        activity.saveEditedText(activity.currentPosition)
        if (kind == 0) {
            if (activity.currentPosition < translationFile.count - 1) {
                activity.currentPosition++
                activity.showEntry(activity.currentPosition)
            } else if (spinner.selectedItemPosition < spinner.adapter.count - 1) {
                spinner.setSelection(spinner.selectedItemPosition + 1)
            }
        } else {
            if (activity.currentPosition > 0) {
                activity.currentPosition--
                activity.showEntry(activity.currentPosition)
            } else if (spinner.selectedItemPosition > 0) {
                spinner.setSelection(spinner.selectedItemPosition - 1)
            }
        }
    }
}
