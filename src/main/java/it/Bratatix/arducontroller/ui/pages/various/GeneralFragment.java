/*
 * Base fragment that checks pro status and records attach events.
 */
package it.Bratatix.arducontroller.ui.pages.various;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.device.ProManager;
import it.lannono.androidutilsx.ui.MyFragment;

@SuppressWarnings("NullableProblems")
public class GeneralFragment extends MyFragment {

    /**
     * Returns false while the fragment has no activity, such as before attach or after detach, and
     * otherwise asks ProManager for the activity.
     */
    public final boolean isProVersion() {
        FragmentActivity activity = this.getActivity();
        boolean isPro = false;
        if(activity != null) {
            isPro = ProManager.Companion.getInstance(activity).isPro();
        }

        return isPro;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // getClass() gives the runtime subclass, so attaching FragmentAbout logs "Fragment:
        // FragmentAbout" as a Crashlytics breadcrumb.
        FirebaseCrashlytics.getInstance().log("Fragment: ".concat(getClass().getSimpleName()));
    }

}
