/*
 * Base for preferences that store a value: it keeps the key and a SharedPreferences instance, and
 * puts the app's default shared preferences in place of a null argument, so subclasses read and
 * write without a null check of their own.
 */
package it.lannono.materialpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import it.lannono.materialpreferencesx.GeneralPreference;

public abstract class StatePreference extends GeneralPreference {

    public final String keyPreference;
    public final SharedPreferences prefs;

    public StatePreference(final Context context, final String title, final String keyPreference, SharedPreferences prefs) {
        super(context, title);
        this.keyPreference = keyPreference;

        // The parameter is replaced before the final field is assigned, so the field is set only
        // once.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        this.prefs = prefs;
    }

    public final String getKeyPreference() {
        return keyPreference;
    }

    public final SharedPreferences getPrefs() {
        return prefs;
    }
}
