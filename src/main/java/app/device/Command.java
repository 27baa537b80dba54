package app.device;

import java.util.Locale;

/**
 * One record of the board protocol: "NAME+PIN+VALUE_", where NAME is the type's name in the
 * table that the reply parser also reads (typeName).
 */
public final class Command {
    private static final String[] TYPE_NAMES = {"DW", "DR", "AR", "PWM", "DWS", "PWMS", "BTN", "DHTT", "DHTH", "DS18", "CUST"};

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

    /** The command types, 1..11. */
    public static int[] types() {
        int[] types = new int[TYPE_NAMES.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = i + 1;
        }
        return types;
    }

    /** The protocol name of command type {@code type} (1..11). */
    public static String typeName(int type) {
        return TYPE_NAMES[type - 1];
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
        return typeName(type) + "+" + pin + "+" + formatValue(value) + "_";
    }
}
