package app.device;

import java.util.Locale;

/**
 * One record of the board protocol: "NAME+PIN+VALUE_", where NAME is the type's name in the
 * table that the reply parser also reads (androidx.activity.result.a_2).
 */
public final class Command {
    public final int type;
    public final int pin;
    public final float value;

    private Command(int type, int pin, float value) {
        this.type = type;
        this.pin = pin;
        this.value = value;
    }

    public static Command create(int type, int pin, float value) {
        return new Command(type, pin, value);
    }

    public static Command of(int type, int pin, float value) {
        return new Command(type, pin, value);
    }

    /**
     * Whole numbers are written without decimals ("255"), others as Float.toString.
     */
    public static String formatValue(float value) {
        if (value == Math.rint(value) && !Float.isInfinite(value)) {
            return String.format(Locale.ENGLISH, "%d", (long) value);
        }
        return Float.toString(value);
    }

    @Override
    public String toString() {
        return androidx.activity.result.a_2.a(type) + "+" + pin + "+" + formatValue(value) + "_";
    }
}
