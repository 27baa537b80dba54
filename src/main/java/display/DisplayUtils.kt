/*
 * Asks DialogUtils whether the context's layout runs right to left.
 */
package display

import android.content.Context
import utils.DialogUtils

object DisplayUtils {
    @JvmStatic
    fun isRightToLeft(context: Context): Boolean = DialogUtils.isRightToLeft(context)
}
