/*
 * Runs one of several fixed actions when a dialog button is pressed, chosen by the actionId given
 * at construction and not by which button was clicked. Each branch casts target and payload to the
 * types that action expects, so a listener built with mismatched arguments throws
 * ClassCastException on click. The actions open this app's system settings page, open a store page
 * and finish the splash screen, delete a saved device, restore files from a zip backup, run a
 * typed debug command, save consent and load ads, or jump to a numbered translation entry.
 */
package app.device

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.backup.BackupRestorer
import app.huawei.ChinaConsentManager
import utils.DialogUtils
import app.info.ActivityDataHolder
import app.listeners.DialogClickListener
import app.listeners.NavigationItemHandler
import app.store.PackageListBase
import toast.MessageToaster
import it.Bratatix.arducontroller.activity.ActivitySplash
import it.Bratatix.arducontroller.activity.ActivityTabDispositivi
import it.Bratatix.arducontroller.activity.FragmentDispositiviRete
import it.lannono.arducontroller.huawei.R
import it.lannono.debugutilsx.ActivityInfoDevice
import it.lannono.translatortoolx.activity.ActivityTranslatorTraduci
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipInputStream

/**
 * Dialog click listener that runs the action selected by [actionId] on [target] and [payload].
 */
class ClickActionListener(val target: Any?, val payload: Any?, val actionId: Int) : DialogInterface.OnClickListener {

    /**
     * Resolves both paths canonically, so ".." segments and symbolic links are followed, then
     * requires the file path to start with the base path plus a separator. For base /data/app,
     * /data/app/x/y passes, while /data/app2/y and /data/app/../z fail; the base directory itself
     * also fails because it lacks the trailing separator.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalFile.path
        val filePath = file.canonicalFile.path
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return filePath.startsWith(prefix)
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The which argument is ignored, and any id other than 0 to 5 falls through to the
        // translator branch at the end.
        when (actionId) {
            0 -> {
                val context = target as Context
                val requester = payload as PermissionRequester
                val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // A package URI built from this app's own package name opens its detail page in
                // system settings, where refused permissions can be granted by hand.
                intent.data = Uri.fromParts("package", context.packageName, null)
                requester.fragment.startActivity(intent)
            }
            1 -> {
                val packageNames = target as PackageNames
                val activity = payload as ActivitySplash
                val requestCode = ActivitySplash.REQUEST_CODE
                val pd = PackageListBase(packageNames.context)
                // The store page opened is for the package named by the pkg_ak string resource,
                // and the splash activity is finished afterwards.
                pd.openStore(packageNames.context.getString(R.string.pkg_ak))
                activity.finish()
            }
            2 -> {
                val r = target as FragmentDispositiviRete
                val d = payload as Device
                r.storage.delete(d)
                r.reloadDevices()
            }
            3 -> {
                val r = target as BackupRestorer
                val inBackup = payload as InputStream
                // Extracts every entry into destDir, skipping the manifest and directory entries
                var success = true
                var written: OutputStream? = null
                var fos: FileOutputStream? = null
                var zis: ZipInputStream? = null
                try {
                    // The first exception anywhere in the loop stops the restore and marks it
                    // failed, and files already written stay in place.
                    zis = ZipInputStream(inBackup)
                    while (true) {
                        val ze = zis.nextEntry
                        if (ze == null) {
                            break
                        }
                        val entryName = BackupRestorer.normalizeEntryName(ze.name)
                        // endsWith matches a name ending in manifest.json at any depth, so all
                        // such entries are left out.
                        if (entryName.endsWith("manifest.json") || ze.isDirectory) {
                            continue
                        }
                        var subdir: String? = null
                        var filename: String = entryName
                        if (entryName.contains("/")) {
                            // The split keeps the slash in the subdirectory: for files/a/b.txt,
                            // lastIndexOf gives 7 and pos is 8, so subdir is files/a/ and filename
                            // is b.txt.
                            val pos = entryName.lastIndexOf("/") + 1
                            subdir = entryName.substring(0, pos)
                            filename = entryName.substring(pos)
                        }
                        var blobDir = r.destDir
                        if (subdir != null) {
                            blobDir = File(blobDir, subdir)
                        }
                        val outFile = File(blobDir, filename)
                        // An entry whose resolved path would fall outside destDir, such as ../x,
                        // is skipped without writing anything.
                        if (!isInsideDir(r.destDir, outFile)) {
                            zis.closeEntry()
                            continue
                        }
                        if (subdir != null) {
                            // Only entries with a subdirectory get their directories created;
                            // top-level files rely on destDir already existing.
                            if (!blobDir.exists()) {
                                blobDir.mkdirs()
                            }
                        }
                        fos = FileOutputStream(outFile)
                        written = BufferedOutputStream(fos, 1024)
                        var count = 0
                        val data = ByteArray(1024)
                        // Copies in 1024-byte chunks until read returns -1, which ZipInputStream
                        // reports at the end of the current entry, not of the whole archive.
                        while (zis.read(data, 0, 1024).also {
                                count = it
                            } != -1) {
                            written.write(data, 0, count)
                        }
                        written.flush()
                        written.close()
                        zis.closeEntry()
                    }
                } catch (e: Exception) {
                    success = false
                    e.printStackTrace()
                } finally {
                    // Each close is tried separately with its error swallowed, so one failing
                    // close does not skip the others; closing zis also closes inBackup.
                    if (written != null) {
                        try {
                            written.close()
                        } catch (e: Exception) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close()
                        } catch (e: Exception) {
                        }
                    }
                    if (zis != null) {
                        try {
                            zis.close()
                        } catch (e: Exception) {
                        }
                    }
                }
                val context = r.context
                // On success, a confirmation dialog appears, and its OK button is handled by
                // DialogClickListener with the restorer and id 3; on failure, only a long toast is
                // shown.
                if (success) {
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage(R.string.ripristino_effettuato_con_successo)
                    builder.setPositiveButton(android.R.string.ok, DialogClickListener(r, 3))
                    builder.create().show()
                } else {
                    Toast.makeText(context, R.string.errore_ripristino_backup, Toast.LENGTH_LONG).show()
                }
            }
            4 -> {
                val holder = target as ActivityDataHolder
                val editText = payload as EditText
                val command = editText.text.toString()
                // The check ignores case and accepts the command with or without the parentheses,
                // so GETDEVICEINFO works, but surrounding spaces lead to the invalid-command
                // message.
                if (command.equals("getDeviceInfo()", ignoreCase = true) || command.equals("getDeviceInfo", ignoreCase = true)) {
                    val intent = Intent(holder.activity, ActivityInfoDevice::class.java)
                    intent.putExtra("res_id_theme", holder.selectedIndex)
                    intent.putExtra("bundle_dati_applicazione", holder.appData)
                    holder.activity!!.startActivity(intent)
                } else {
                    val activity = holder.activity
                    DialogUtils.showMessage(activity, "Attention", "Command is not valid!")
                }
            }
            5 -> {
                val r = target as ChinaConsentManager
                val l = payload as ChinaConsentManager.DrawerCallback?
                val prefs = r.preferences
                val editor = prefs.edit()
                // apply saves the flag in the background, while the in-memory preferences see true
                // at once.
                editor.putBoolean("china_consent_accepted", true).apply()
                if (l != null) {
                    // A non-null callback has to be a NavigationItemHandler, since the cast fails
                    // otherwise; ads are loaded only in that case, but the flag is saved either
                    // way.
                    val handler = l as NavigationItemHandler
                    val tabActivity = handler.tabActivity
                    val tabIndex = ActivityTabDispositivi.DEFAULT_TAB_INDEX
                    tabActivity.loadAds()
                }
            }
            else -> {
                val et = target as EditText
                val t = payload as ActivityTranslatorTraduci
                val initialPos = ActivityTranslatorTraduci.INITIAL_POSITION
                try {
                    val msg = et.text.toString()
                    // The text is a 1-based position, and toInt throws NumberFormatException for
                    // empty, non-numeric or out-of-Int-range input, which gives the same
                    // invalid-position toast.
                    val newPos = msg.toInt()
                    // With 10 entries, an input of 3 selects index 2, while 0, negative numbers
                    // and 11 are rejected.
                    if (newPos > 0 && newPos <= t.translationFile!!.size()) {
                        t.currentPosition = newPos - 1
                        t.showEntry(t.currentPosition)
                    } else {
                        val toast = MessageToaster.makeText(t, Toast.LENGTH_LONG, t.getString(R.string.tr_posizione_non_valida))
                        toast.show()
                    }
                } catch (e1: NumberFormatException) {
                    val toast = MessageToaster.makeText(t, Toast.LENGTH_LONG, t.getString(R.string.tr_posizione_non_valida))
                    toast.show()
                }

            }
        }
    }
}
