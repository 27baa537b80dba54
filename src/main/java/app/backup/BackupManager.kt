package app.backup

import android.content.Context

/** Base of the settings backup: the context the backup works in. */
open class BackupManager(val context: Context)
