package util

import utils.DialogUtils

/**
 * Number formatting for the widget values.
 */
object FormatUtils {
    /** [value] with between [minDecimals] and [maxDecimals] decimals. */
    @JvmStatic
    fun format(minDecimals: Int, maxDecimals: Int, value: Double): String =
        DialogUtils.formatDecimal(maxDecimals, minDecimals, value)
}
