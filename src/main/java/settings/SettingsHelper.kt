package settings

import android.content.Context
import app.backup.AppResetHelper

/** The settings screen's restart helper: the same restart as AppResetHelper. */
class SettingsHelper(context: Context) : AppResetHelper(context)
