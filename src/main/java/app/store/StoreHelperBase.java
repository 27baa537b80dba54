package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Keeps the licence state code in the default preferences, under the key "SETTINGS" that the
 * settings backup carries.
 */
public class StoreHelperBase {
    private static final String KEY_STATE = "SETTINGS";

    private final Context context;

    public StoreHelperBase(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getState() {
        return prefs().getInt(KEY_STATE, 0);
    }

    public void setState(int state) {
        prefs().edit().putInt(KEY_STATE, state).apply();
    }

    /** The code the start screen decided for this run (see ActivitySplash). */
    public void setLicenseCode(int code) {
        setState(code);
    }

    public int getLicenseType() {
        return getState();
    }
}
