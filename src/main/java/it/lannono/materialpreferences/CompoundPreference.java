/*
 * Base for preferences with a two-state button whose checked state is stored as a boolean under
 * the key from StatePreference. When the view is attached it reads the stored value, falling back
 * to defaultChecked, and posts to the main thread the steps that set the button and install the
 * listener that saves every later change.
 */
package it.lannono.materialpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.CompoundButton;

import it.lannono.materialpreferencesx.CompoundPreference.CompoundListener;

public abstract class CompoundPreference extends StatePreference {

    /**
     * Saves with apply, which writes asynchronously; any number of toggles just overwrite the same
     * key.
     */
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener =
            (button, isChecked) -> getPrefs().edit().putBoolean(getKeyPreference(), isChecked).apply();

    /**
     * Used only when the key has no stored value, so it must be set before the view is attached to
     * take effect.
     */
    public boolean defaultChecked;

    public static final int DEFAULT_VALUE = 0;

    public CompoundPreference(final Context context, final String title, final String keyPreference, final SharedPreferences prefs) {
        super(context, title, keyPreference, prefs);
    }

    public final void setDefaultChecked(final boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    public final CompoundListener getListener() {
        return null;
    }

    public final void setListener(final CompoundListener listener) {

    }

    public abstract CompoundButton getCompoundButton();

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        final boolean checked = getPrefs().getBoolean(getKeyPreference(), defaultChecked);
        // The value is read now but applied in a later main-loop message; setChecked runs before
        // the listener is installed, so restoring the stored value doesn't save it again.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            getCompoundButton().setChecked(checked);
            getCompoundButton().setOnCheckedChangeListener(checkedChangeListener);
        });
    }
}
