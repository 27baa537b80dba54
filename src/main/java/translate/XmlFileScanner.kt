package translate

import java.io.File

/** Lists the strings files ("*.xml.txt") of a folder. */
object XmlFileScanner {

    /** The names, without ".xml.txt", of the strings files in [folder], sorted; empty without one. */
    fun scan(folder: File?): ArrayList<String> {
        val names = folder?.listFiles()?.filter { it.isFile && it.name.endsWith(".xml.txt") }
            ?.map { it.name.removeSuffix(".xml.txt") }?.sorted() ?: emptyList()
        return ArrayList(names)
    }
}
