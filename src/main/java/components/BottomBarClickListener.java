package components;

import android.content.Intent;
import android.view.View;

import it.Bratatix.arducontroller.activity.ActivityFaq;
import it.Bratatix.arducontroller.activity.ActivitySchemi;
import it.Bratatix.arducontroller.ui.pages.funzionalita.FragmentDispositiviBase;

/**
 * The bottom bar buttons of the other-version device list: kind 0 (setup guide) opens the FAQ,
 * which answers how to set up the board; kind 1 opens the wiring schemes.
 */
public final class BottomBarClickListener implements View.OnClickListener {
    private final FragmentDispositiviBase fragment;
    private final int kind;

    public BottomBarClickListener(FragmentDispositiviBase fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override public void onClick(View view) {
        Class<?> screen = kind == 0 ? ActivityFaq.class : ActivitySchemi.class;
        fragment.startActivity(new Intent(fragment.requireContext(), screen));
    }
}
