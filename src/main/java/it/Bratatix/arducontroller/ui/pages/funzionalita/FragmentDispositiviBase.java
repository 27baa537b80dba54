/*
 * Abstract base for the device list screen. onCreateView inflates the layout, checks each required
 * view in turn and wraps them in a FragmentDispositiviBinding. onViewCreated links the empty view
 * and the two bottom bar buttons, and onDestroyView clears the binding. binding is non-null only
 * between onCreateView and onDestroyView. A subclass that overrides onViewCreated must call super
 * to keep this wiring.
 */
package it.Bratatix.arducontroller.ui.pages.funzionalita;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.Bratatix.arducontroller.ui.pages.various.GeneralFragment;
import it.Bratatix.arducontroller.ui.views.BottomBar;
import it.Bratatix.arducontroller.ui.views.HorizontalBottomBarButton;
import it.lannono.arducontroller.huawei.R;

import bindings.FragmentDispositiviBinding;

import components.BottomBarClickListener;

public abstract class FragmentDispositiviBase extends GeneralFragment {
    public FragmentDispositiviBinding binding;

    // Inflate the layout for this fragment
    @Override
    public final View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_fragment_dispositivi, container, false);
        // missingId is moved forward before each lookup, so a failure reports the first absent
        // view in this order: bottom bar, list, empty view, guide button, progress bar, schemi
        // button, text view.
        int missingId = R.id.bottombar;
        BottomBar bottomBar = view.findViewById(R.id.bottombar);
        if(bottomBar != null) {
            missingId = R.id.dispositivi_listview;
            ListView listView = view.findViewById(R.id.dispositivi_listview);
            if(listView != null) {
                missingId = R.id.emptyView;
                TextView emptyView = view.findViewById(R.id.emptyView);
                if(emptyView != null) {
                    missingId = R.id.guida_configurazione_button;
                    HorizontalBottomBarButton guidaButton = view.findViewById(
                            R.id.guida_configurazione_button);
                    if(guidaButton != null) {
                        missingId = R.id.progress_bar;
                        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
                        if(progressBar != null) {
                            missingId = R.id.schemi_button;
                            HorizontalBottomBarButton schemiButton = view.findViewById(
                                    R.id.schemi_button);
                            if(schemiButton != null) {
                                missingId = R.id.textView;
                                // The text view is only checked for presence; it is not stored in
                                // the binding.
                                if(view.findViewById(R.id.textView) != null) {
                                    // The cast requires the layout root to be a RelativeLayout;
                                    // any other root type throws ClassCastException.
                                    RelativeLayout root = (RelativeLayout) view;
                                    this.binding = new FragmentDispositiviBinding(root, bottomBar, listView, emptyView,
                                            guidaButton, progressBar, schemiButton);
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the full resource name of
        // that id.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.dispositiviListview.setEmptyView(binding.emptyView);

        // Both buttons use BottomBarClickListener and differ only by its integer argument: 0 for
        // the guide button and 1 for the schemi button.
        binding.guidaConfigurazioneButton.setOnClickListener(new BottomBarClickListener(this, 0));

        binding.schemiButton.setOnClickListener(new BottomBarClickListener(this, 1));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding drops the references to the destroyed views, which the fragment
        // object would otherwise keep after its view is gone.
        this.binding = null;
    }
}
