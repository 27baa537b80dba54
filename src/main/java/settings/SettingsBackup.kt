package settings

import android.content.Context
import android.widget.Toast
import androidx.core.content.pm.PackageInfoCompat
import app.backup.BackupRestorer
import it.lannono.arducontroller.huawei.R
import org.json.JSONObject
import org.w3c.dom.Element
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

/**
 * The settings backup: a zip with manifest.json (Package, Manifest version, App version, App build,
 * Date) and the preference [files]. The keys that [sharedPrefsMap] lists for a preference file
 * (file name without ".xml") are left out of that file's copy.
 */
class SettingsBackup(context: Context) : BackupRestorer(context) {

    /** The folder of the preference files. */
    val directory: File = destDir
    val files = ArrayList<File>()
    val sharedPrefsMap: MutableMap<String, Set<String>> = HashMap()

    fun writeBackup(outputStream: OutputStream?) {
        try {
            ZipOutputStream(outputStream!!).use { zip ->
                zip.putNextEntry(ZipEntry("manifest.json"))
                zip.write(manifest().toString().toByteArray(Charsets.UTF_8))
                zip.closeEntry()
                for (file in files) {
                    zip.putNextEntry(ZipEntry(file.name))
                    zip.write(fileContent(file))
                    zip.closeEntry()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, R.string.errore_creazione_backup, Toast.LENGTH_LONG).show()
        }
    }

    private fun manifest(): JSONObject {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return JSONObject()
            .put("Package", context.packageName)
            .put("Manifest version", MANIFEST_VERSION)
            .put("App version", info.versionName)
            .put("App build", PackageInfoCompat.getLongVersionCode(info).toInt())
            .put("Date", System.currentTimeMillis())
    }

    /** The file's bytes, without the elements whose name attribute is one of its excluded keys. */
    private fun fileContent(file: File): ByteArray {
        val excluded = sharedPrefsMap[file.name.removeSuffix(".xml")]
        if (excluded.isNullOrEmpty())
            return file.readBytes()
        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
        val root = document.documentElement
        val children = root.childNodes
        for (i in children.length - 1 downTo 0) {
            val child = children.item(i)
            if (child is Element && child.getAttribute("name") in excluded)
                root.removeChild(child)
        }
        val out = ByteArrayOutputStream()
        TransformerFactory.newInstance().newTransformer().transform(DOMSource(document), StreamResult(out))
        return out.toByteArray()
    }

    companion object {
        const val MANIFEST_VERSION = 1

        @JvmStatic
        fun normalize(name: String): String = normalizeEntryName(name)
    }
}
