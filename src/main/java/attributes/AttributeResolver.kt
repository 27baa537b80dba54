/*
 * Spreads the array into the varargs of DialogUtils.setupEditTexts and passes it on.
 */
package attributes

import android.widget.EditText
import utils.DialogUtils

object AttributeResolver {
    @JvmStatic
    fun setupEditTexts(editTexts: Array<EditText?>) = DialogUtils.setupEditTexts(*editTexts)
}
