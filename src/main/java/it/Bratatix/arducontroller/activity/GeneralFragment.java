package it.Bratatix.arducontroller.activity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.device.ProManager;
import it.lannono.androidutilsx.ui.MyFragment;

/**
 * Base of the app's fragments: the licence state and the host activity.
 */
public class GeneralFragment extends MyFragment {

    /**
     * Returns false whenever the fragment has no activity, so callers get a non-pro result before
     * attach or after detach.
     */
    public final boolean isAdFree() {
        FragmentActivity activity = this.getActivity();
        boolean isPro = false;
        if (activity != null) {
            isPro = ProManager.Companion.getInstance(activity).isPro();
        }
        return isPro;
    }

    /** The activity the fragment is attached to, or null. */
    public final FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Leaves a Crashlytics log entry with the concrete subclass name, e.g. "Fragment:
        // FragmentAbout".
        FirebaseCrashlytics.getInstance().log("Fragment: ".concat(getClass().getSimpleName()));
    }
}
