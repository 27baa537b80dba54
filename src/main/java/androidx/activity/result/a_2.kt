package androidx.activity.result

/**
 * The command types 1..11 of the board protocol with their names (a reply record is matched
 * against a(type)), and the string joins the code uses.
 */
object a_2 {
    private val NAMES = arrayOf("DW", "DR", "AR", "PWM", "DWS", "PWMS", "BTN", "DHTT", "DHTH", "DS18", "CUST")

    /** The command types, 1..11. */
    @JvmStatic
    fun _values(): IntArray = IntArray(NAMES.size) { it + 1 }

    /** The name of command [type] (1..11). */
    @JvmStatic
    fun a(type: Int): String = NAMES[type - 1]

    @JvmStatic
    fun g(text: String, number: Int): String = text + number

    @JvmStatic
    fun A(first: String, second: String): String = first + second

    @JvmStatic
    fun m(sb: StringBuilder, first: String?, second: String?): String = sb.append(first).append(second).toString()
}
