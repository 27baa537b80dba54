package it.lannono.materialpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.CompoundButton;

import runnables.CheckedRunnable;

import preferencelisteners.CheckedChangeListener;

import callbacks.ItemActionListener;

public abstract class CompoundPreference extends StatePreference {

    public final ItemActionListener updateRunnable = new ItemActionListener(this, 9);

    public boolean defaultChecked;

    public static final int DEFAULT_VALUE = 0;

    public CompoundPreference(final Context context, final String title, final String keyPreference, final SharedPreferences prefs) {
        super(context, title, keyPreference, prefs);
    }

    public final void setDefaultChecked(final boolean defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    public final CheckedChangeListener getListener() {
        return null;
    }

    public final void setListener(final CheckedChangeListener listener) {

    }

    public abstract CompoundButton getCompoundButton();

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        final boolean checked = getPrefs().getBoolean(getKeyPreference(), defaultChecked);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new CheckedRunnable(this, checked, 2));
    }
}
