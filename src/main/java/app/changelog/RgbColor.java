/*
 * Holds one RGB color and renders it as text; fromColor drops the alpha byte of a packed color
 * int.
 */
package app.changelog;

import android.graphics.Color;

import java.util.Locale;

public final class RgbColor {

    public int red = -1;

    public int green = -1;

    public int blue = -1;

    /**
     * Checks red, then green, then blue against 0..255 and throws IllegalArgumentException for the
     * first channel out of range, so a finished construction never keeps the -1 defaults.
     */
    public RgbColor(int red, int green, int blue) {
        if (red >= 0 && red <= 255) {
            this.red = red;
            if (green >= 0 && green <= 255) {
                this.green = green;
                if (blue >= 0 && blue <= 255) {
                    this.blue = blue;
                    return;
                }
                throw new IllegalArgumentException("Invalid blue value: " + blue);
            }
            throw new IllegalArgumentException("Invalid gree value: " + green);
        }
        throw new IllegalArgumentException("Invalid red value: " + red);
    }

    public static RgbColor fromColor(int color) {
        return new RgbColor(Color.red(color), Color.green(color), Color.blue(color));
    }

    public final String toRgbString() {
        Locale locale = Locale.ENGLISH;
        // Locale.ENGLISH keeps the digits ASCII, as CSS needs; for example red 51, green 102 and
        // blue 153 give rgb(51,102,153).
        return String.format(locale, "rgb(%d,%d,%d)", this.red, this.green, this.blue);
    }

    @Override
    public final String toString() {
        Locale locale = Locale.ENGLISH;
        return String.format(locale, "%d,%d,%d", this.red, this.green, this.blue);
    }
}
