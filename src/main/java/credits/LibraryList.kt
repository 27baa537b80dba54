package credits

import android.content.Context

/**
 * The libraries named on the credits page. With showLinks each row shows its url as a link.
 */
class LibraryList(context: Context?) {
    val context: Context = context!!
    val libraries = ArrayList<LibraryInfo>()
    var showLinks = true
}
