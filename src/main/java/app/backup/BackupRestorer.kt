package app.backup

import android.content.Context
import java.io.File

/**
 * The restore side of the settings backup: the backup's entries are unzipped into [destDir], the
 * app's shared_prefs folder.
 */
open class BackupRestorer(context: Context) : BackupManager(context) {

    val destDir: File = File(context.applicationInfo.dataDir, "shared_prefs")

    companion object {
        /** A zip entry name with "/" separators and no leading "/" or "./". */
        @JvmStatic
        fun normalizeEntryName(name: String): String {
            var n = name.replace('\\', '/')
            while (n.startsWith("/") || n.startsWith("./"))
                n = n.removePrefix("/").removePrefix("./")
            return n
        }
    }
}
