package toast

import android.content.Context
import android.widget.Toast

/**
 * Builds a Toast with the given text and length (0 short, 1 long). Callers name the same
 * builder makeText, makeToast, create or make.
 */
object MessageToaster {

    @JvmStatic
    fun makeText(context: Context, duration: Int, text: CharSequence?): Toast =
        Toast.makeText(context, text, duration)

    @JvmStatic
    fun makeToast(context: Context, duration: Int, text: CharSequence?): Toast = makeText(context, duration, text)

    @JvmStatic
    fun create(context: Context, duration: Int, text: CharSequence?): Toast = makeText(context, duration, text)

    @JvmStatic
    fun make(context: Context, duration: Int, text: CharSequence?): Toast = makeText(context, duration, text)
}
