package utils

import android.app.Activity
import android.content.Context
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import it.lannono.arducontroller.huawei.R
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The shared dialog, text, spinner and theme helpers. Callers in Kotlin and Java use the same
 * static members; several members are one helper called under the names its callers use.
 */
object DialogUtils {

    /** Attributes of TopAboutView: 0 app name, 1 year, 2 created-by text, 3 icon, 4 link colour, 5 primary colour. */
    @JvmStatic
    val topAboutViewAttrs: IntArray
        get() = R.styleable.TopAboutView

    /** Attribute 0: the colour in the middle of the gradient. */
    @JvmStatic
    val separatoreSfumatoAttrs: IntArray
        get() = R.styleable.SeparatoreSfumato

    /** Attribute 0: the spinner mode integer read from the theme. */
    @JvmStatic
    val populatedSpinnerAttrs: IntArray
        get() = R.styleable.PopulatedSpinner

    @JvmStatic
    fun fromHtml(html: String?): Spanned = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** The colour the theme gives to [attr]; 0 when the theme has none. */
    @JvmStatic
    fun resolveThemeColor(context: Context?, attr: Int): Int {
        if (context == null) return 0
        val typedValue = TypedValue()
        if (!context.theme.resolveAttribute(attr, typedValue, true)) return 0
        return if (typedValue.resourceId != 0) context.getColor(typedValue.resourceId) else typedValue.data
    }

    @JvmStatic
    fun getColorFromAttr(context: Context?, attr: Int): Int = resolveThemeColor(context, attr)

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /** Elevation in pixels of a Material elevation level (0..5). */
    @JvmStatic
    fun getElevationLevel(context: Context, level: Int): Float {
        val dp = floatArrayOf(0f, 1f, 3f, 6f, 8f, 12f)
        return dpToPx(context, dp[level.coerceIn(0, dp.size - 1)])
    }

    @JvmStatic
    fun isRightToLeft(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    @JvmStatic
    fun isRtl(context: Context): Boolean = isRightToLeft(context)

    /** The text with its first letter in upper case. */
    @JvmStatic
    fun capitalize(text: String): String =
        text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

    @JvmStatic
    fun capitalizeFirst(text: String): String = capitalize(text)

    @JvmStatic
    fun formatTitle(text: String): String = capitalize(text)

    /** [value] with at most [maxDecimals] and at least [minDecimals] decimals, no grouping, "." as separator. */
    @JvmStatic
    fun formatDecimal(maxDecimals: Int, minDecimals: Int, value: Double): String {
        val format = DecimalFormat("0", DecimalFormatSymbols(Locale.ENGLISH))
        format.maximumFractionDigits = maxDecimals
        format.minimumFractionDigits = minDecimals
        return format.format(value)
    }

    /** Puts the cursor at the end of each field's text. */
    @JvmStatic
    fun setupEditTexts(vararg editTexts: EditText?) {
        for (editText in editTexts) {
            if (editText == null) continue
            editText.setSelection(editText.text?.length ?: 0)
        }
    }

    @JvmStatic
    fun prepareEditTexts(vararg editTexts: EditText?) = setupEditTexts(*editTexts)

    @JvmStatic
    fun setSpinnerItems(spinner: Spinner, items: Array<String?>) {
        val adapter = ArrayAdapter(spinner.context, android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }

    @JvmStatic
    fun setSpinnerItems(spinner: Spinner, items: List<String>) = setSpinnerItems(spinner, items.toTypedArray<String?>())

    @JvmStatic
    fun fillSpinner(spinner: Spinner, vararg items: String?) = setSpinnerItems(spinner, arrayOf(*items))

    /** An alert with an OK button; nothing when the activity is gone. */
    @JvmStatic
    fun showMessage(activity: Activity?, title: String?, message: String?) {
        if (activity == null || activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    @JvmStatic
    fun showMessage(activity: Activity?, titleRes: Int, messageRes: Int) {
        if (activity == null) return
        showMessage(activity, activity.getString(titleRes), activity.getString(messageRes))
    }

    @JvmStatic
    fun showAlert(activity: Activity?, titleRes: Int, messageRes: Int) = showMessage(activity, titleRes, messageRes)

    @JvmStatic
    fun showAlertDialog(activity: Activity?, titleRes: Int, messageRes: Int) = showMessage(activity, titleRes, messageRes)

    @JvmStatic
    fun showAlertText(activity: Activity?, title: String?, message: String?) = showMessage(activity, title, message)

    @JvmStatic
    fun showInfo(activity: Activity?, title: String?, message: String?) = showMessage(activity, title, message)

    /** Deletes [file] and, for a folder, all that it holds. True when nothing is left. */
    @JvmStatic
    fun deleteRecursively(file: File?): Boolean {
        if (file == null || !file.exists()) return true
        file.listFiles()?.forEach { deleteRecursively(it) }
        return file.delete()
    }
}

fun Context.dpToPixels(dp: Float): Float = DialogUtils.dpToPx(this, dp)

fun Context.isRtl(): Boolean = DialogUtils.isRightToLeft(this)

fun resolveThemeColor(context: Context, attr: Int): Int = DialogUtils.resolveThemeColor(context, attr)
