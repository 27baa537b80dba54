package translate

import java.net.URLEncoder

/**
 * Addresses of the translation server's files. The server is the one the code names, unless the
 * system property "translate.server" names another (e.g. http://127.0.0.1:8765 for the stand-in).
 */
object TranslationServer {
    const val ADDRESS = "https://translations.example"
    const val FOLDER = "/wp-content/uploads/translate/"
    const val LANGUAGE_LIST = "languages.json"

    private val base: String
        get() = System.getProperty("translate.server", ADDRESS)!!.trimEnd('/')

    /** The address of the file [name] in the server's translation folder. */
    fun url(name: String): String = base + FOLDER + URLEncoder.encode(name, "UTF-8").replace("+", "%20")

    /** [url], an address on the code's server, moved to the server in use. */
    fun address(url: String): String = base + url.removePrefix(ADDRESS)
}
