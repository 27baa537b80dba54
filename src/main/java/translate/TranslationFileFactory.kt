package translate

import java.io.File
import java.io.IOException

/**
 * Reads a strings file (Android strings XML saved as "*.xml.txt"). A comment on a line of its own
 * is the title of the group of strings below it; a comment after a string, on its line, is that
 * string's comment. Strings with translatable="false" are left out. Texts stay as written in the
 * XML (escapes and entities included).
 */
object TranslationFileFactory {

    private class XmlString(val group: String?, val key: String, val text: String, var comment: String?)

    private val ITEM = Regex("<!--(.*?)-->|<string\\b([^>]*?)(?:/>|>(.*?)</string>)", RegexOption.DOT_MATCHES_ALL)
    private val NAME = Regex("\\bname\\s*=\\s*\"([^\"]*)\"")
    private val NOT_TRANSLATABLE = Regex("\\btranslatable\\s*=\\s*\"false\"")

    /**
     * With [englishFolder], [file] is a translation: the entries follow the English file of the same
     * name, each with its translation from [file]. Without, [file] is the English file and no entry
     * has a translation yet.
     */
    fun create(file: File, englishFolder: File?): TranslationFile {
        val strings = parse(file)
        val entries = if (englishFolder == null) {
            strings.map { TranslationFile.Entry(it.group, it.key, it.text, null, it.comment) }
        } else {
            val translations = strings.associate { it.key to it.text }
            parse(File(englishFolder, file.name)).map {
                TranslationFile.Entry(it.group, it.key, it.text, translations[it.key], it.comment)
            }
        }
        return TranslationFile(file.name, entries)
    }

    private fun parse(file: File): List<XmlString> {
        val xml = try {
            file.readText()
        } catch (e: IOException) {
            return emptyList()
        }
        val strings = ArrayList<XmlString>()
        var group: String? = null
        for (match in ITEM.findAll(xml)) {
            val comment = match.groups[1]?.value?.trim()
            if (comment != null) {
                val lineStart = xml.lastIndexOf('\n', match.range.first) + 1
                if (xml.substring(lineStart, match.range.first).isBlank() || strings.isEmpty()) {
                    group = comment
                } else {
                    strings.last().comment = comment
                }
                continue
            }
            val attributes = match.groupValues[2]
            val key = NAME.find(attributes)?.groupValues?.get(1) ?: continue
            if (NOT_TRANSLATABLE.containsMatchIn(attributes)) continue
            strings.add(XmlString(group, key, match.groups[3]?.value ?: "", null))
        }
        return strings
    }
}
