package listeners

import android.content.DialogInterface
import it.lannono.translatortoolx.activity.ActivityTranslatorTraduci

/**
 * The translation screen's dialogs: kind 0 starts a new session (its start time, then the
 * download), kind 1 drops the session's files and downloads them again, any other kind closes the
 * screen (after a translation was sent).
 */
class DialogButtonListener(private val activity: ActivityTranslatorTraduci, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                activity.langPreferences.edit().putLong("data_inizio_traduzione", System.currentTimeMillis()).apply()
                activity.createZipDownloadTask().execute()
            }
            1 -> {
                // Nothing of the dropped session may be saved again by the loader or onStop.
                activity.translationFile = null
                activity.clearSavedData()
                activity.createZipDownloadTask().execute()
            }
            else -> activity.finish()
        }
    }
}
