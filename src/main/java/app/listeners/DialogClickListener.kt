/*
 * Runs the action for a dialog button click, chosen by the integer type given at construction, and
 * casts objectClicked to the class that action needs. Callers pick the type and the object
 * together, as SettingsClickListener does with type 0 and ActivityImpostazioni; a pair that does
 * not match fails with ClassCastException at click time. The actions are: wiping the app data and
 * restarting, finishing or launching activities, restarting after a backup, and storing the item
 * picked in a ListPreference dialog. Any type outside 0 to 6 resets the translator tool's
 * preferences and folder.
 */
package app.listeners

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import app.backup.AppResetHelper
import app.backup.BackupManager
import app.huawei.ChinaConsentManager
import app.changelog.MarketLauncher
import utils.DialogUtils
import it.Bratatix.arducontroller.activity.ActivityImpostazioni
import it.Bratatix.arducontroller.activity.ActivityLicenza
import it.Bratatix.arducontroller.activity.ActivitySplash
import it.lannono.materialpreferencesx.ListPreference
import it.lannono.translatortoolx.activity.ActivityTranslatorMain
import it.lannono.translatortoolx.activity.GeneralActivityTraduzioni
import java.io.File

/**
 * Only type 5 accepts a null objectClicked; every other branch casts it to a non-null type.
 */
class DialogClickListener(
    private val objectClicked: Any?,
    private val type: Int
) : DialogInterface.OnClickListener
{
    // Only branch 6 reads which, as the index of the list item that was tapped.
    override fun onClick(dialog: DialogInterface, which: Int)
    {
        when (type)
        {
            0 ->  // Reset app
            {
                val settingsActivity = objectClicked as ActivityImpostazioni
                val context = settingsActivity.settingsHelper.context
                // The data directory is taken as the parent of cacheDir, so the folder loop below
                // reaches every sibling of the cache.
                val dataDir = File(context.cacheDir.parent)
                if (dataDir.exists())
                {
                    // SharedPreferences
                    val list = File(context.filesDir.parent + "/shared_prefs/").list()
                    for (s in list)
                    {
                        // Each store is cleared through the API before its folder is deleted, so
                        // instances already loaded in this process are emptied too; a file named
                        // settings.xml opens the store named settings.
                        context.getSharedPreferences(s.replace(".xml", ""), Context.MODE_PRIVATE)
                            .edit().clear().commit()
                    }

                    // Folders
                    for (aChildren in dataDir.list()!!)
                    {
                        // Every child except lib is deleted, including the shared_prefs folder
                        // that was just cleared.
                        if (aChildren != "lib")
                            AppResetHelper.deleteRecursively(File(dataDir, aChildren))
                    }
                }
                // The restart runs whether or not anything was deleted.
                settingsActivity.settingsHelper.restartApp()
            }
            1 ->  // Esci dalla licenza
            {
                val licenseActivity = objectClicked as ActivityLicenza
                licenseActivity.finish()
            }
            2 -> (objectClicked as ActivitySplash).startTabActivity(5793)
            3 ->
            {
                val backupManager = objectClicked as BackupManager
                AppResetHelper(backupManager.context).restartApp()
            }
            4 -> (objectClicked as MarketLauncher).openStore("com.huawei.hwid")
            5 ->
            {
                // The nullable cast lets a null object through, which skips the callback; a
                // non-null listener must also be a TabConsentListener.
                val listener = objectClicked as ChinaConsentManager.ConsentListener?
                if (listener != null)
                {
                    val tabConsentListener = listener as TabConsentListener
                    tabConsentListener.activity.onConsentGiven()
                }
            }
            6 ->  // ListPreference
            {
                val listPreference = objectClicked as ListPreference
                // which indexes entryValues when they exist, otherwise the visible entries; for
                // example, which = 2 picks the third item.
                val selectedValue = if (listPreference.entryValues != null)
                    listPreference.entryValues!![which]
                else
                    listPreference.entries?.get(which)
                if (selectedValue != null)
                {
                    val editor = listPreference.prefs.edit()
                    // The stored type follows the runtime type of the value: a Double is narrowed
                    // to float, and anything not matched is saved as its toString().
                    when (selectedValue)
                    {
                        is Int ->
                            editor.putInt(listPreference.keyPreference, selectedValue)
                        is Float -> editor.putFloat(listPreference.keyPreference, selectedValue)
                        is Double -> editor.putFloat(listPreference.keyPreference, selectedValue.toFloat())
                        is Long -> editor.putLong(listPreference.keyPreference, selectedValue)
                        is Boolean -> editor.putBoolean(listPreference.keyPreference, selectedValue)
                        else -> editor.putString(listPreference.keyPreference, selectedValue.toString())
                    }
                    // commit() writes synchronously, before the optional save() and the change
                    // listener run.
                    editor.commit()
                    if (listPreference.persistOnSelect)
                        listPreference.save()
                }
                // The listener is also called when no value was found, and then it receives null.
                listPreference.onChangeListener?.callback(listPreference, selectedValue)
                dialog.dismiss()
            }
            else ->  // Reset preference
            {
                val generalActivityTraduzioni = objectClicked as GeneralActivityTraduzioni
                val dataDir = generalActivityTraduzioni.applicationInfo.dataDir
                val dir = File(dataDir, "shared_prefs")
                // If shared_prefs is missing, nothing is cleared, but the tool folder is still
                // removed and the translator is still restarted.
                if (dir.exists())
                {
                    // Delete SharedPreferences
                    generalActivityTraduzioni
                        .getSharedPreferences("TranslateTool",
                            Context.MODE_PRIVATE).edit().clear().commit()
                    // For TranslateTool_it.xml the name becomes TranslateTool_it, then it, and the
                    // store TranslateTool_it is reopened and cleared before its file is deleted.
                    for (fileSharedP in dir.listFiles())
                    {
                        var name = fileSharedP.name
                        name = name.replace(".xml", "")
                        if (name.startsWith("TranslateTool_"))
                        {
                            name = name.replace("TranslateTool_", "")
                            generalActivityTraduzioni
                                .getSharedPreferences("TranslateTool_" + name, Context.MODE_PRIVATE)
                                .edit().clear().commit()
                        }
                        // This test uses the original file name, so TranslateTool.xml (cleared
                        // above) and every TranslateTool_ file are removed.
                        if (fileSharedP.getName().startsWith("TranslateTool_")
                            || fileSharedP.getName() == "TranslateTool.xml")
                            fileSharedP.delete()
                    }
                }

                // Delete folder
                val dirTool = File(generalActivityTraduzioni.filesDir, "TranslateTool")
                if (dirTool.exists())
                    DialogUtils.deleteRecursively(dirTool)
                val intentMain = Intent(generalActivityTraduzioni, ActivityTranslatorMain::class.java)
                // CLEAR_TASK with NEW_TASK drops the current task, so ActivityTranslatorMain
                // starts as the only activity in it.
                intentMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                generalActivityTraduzioni.startActivity(intentMain)
            }
        }
    }
}
