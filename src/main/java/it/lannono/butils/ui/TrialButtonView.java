/*
 * Shows a trial button with a description and a loading indicator. It is built the same way as the
 * item row: inflate, look up each required child, then create the binding or throw naming the
 * missing ID. Enabling and disabling act on the inner frame, the same view that receives the click
 * callback, so a disabled button ignores taps.
 */
package it.lannono.butils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kotlin.jvm.functions.Function0;

import it.lannono.arducontroller.huawei.R;

import utils.DialogUtils;

public final class TrialButtonView extends LinearLayout {

    /**
     * Set only when all four required children are found; the methods below use it unchecked.
     */
    public final TrialButtonBinding binding;
    public final static int defaultValue = 0;

    public String description;

    public TrialButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because inflate is told not to attach, the inflated root comes back and is added as this
        // view's only child.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_trial_button, this, false);
        addView(rootView);

        // id is reassigned before each lookup, so the ID reported at the end is always the one
        // whose lookup failed.
        int id = R.id.button_textview;
        TextView buttonTextView = rootView.findViewById(id);
        if (buttonTextView != null) {
            id = R.id.descrizione_trial_button_textview;
            TextView descriptionTextView = rootView.findViewById(id);
            if (descriptionTextView != null) {
                id = R.id.loading_layout;
                LinearLayout loadingLayout = rootView.findViewById(id);
                if (loadingLayout != null) {
                    id = R.id.progressBar;
                    ProgressBar progressBar = rootView.findViewById(id);
                    if (progressBar != null) {
                        id = R.id.trial_button_layout;
                        FrameLayout trialButtonLayout = rootView.findViewById(id);
                        if (trialButtonLayout != null) {
                            LinearLayout trialButtonContainerLayout = (LinearLayout) rootView;
                            binding = new TrialButtonBinding(buttonTextView, descriptionTextView, loadingLayout, trialButtonLayout);
                            return;
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
        binding.descrizioneTrialButtonTextview.setText(description);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the button text colour changes here; the description keeps its colour.
        super.setEnabled(enabled);
        if (enabled) {
            binding.buttonTextview.setTextColor(DialogUtils.resolveThemeColor(getContext(), android.R.attr.textColorPrimary));
        } else {
            int disabledColor = ContextCompat.getColor(getContext(), R.color.price_color_sku_disabled);
            binding.buttonTextview.setTextColor(disabledColor);
        }
        binding.trialButtonLayout.setClickable(enabled);
        binding.trialButtonLayout.setFocusable(enabled);
        binding.trialButtonLayout.setEnabled(enabled);
        // Alpha is applied to the inner frame, not to this whole view, so the description outside
        // that frame is not faded.
        binding.trialButtonLayout.setAlpha(enabled ? 1F : 0.9F);
    }

    public final void setLoading(boolean isLoading)
    {
        // Only the loading area is toggled; the button and description stay visible underneath.
        binding.loadingLayout.setVisibility(isLoading ? VISIBLE : GONE);
    }

    /**
     * The callback is set on the inner frame, the same view that setEnabled toggles.
     */
    public final void setOnButtonClickListener(Function0 listener) {
        // The clicked view is ignored and the Kotlin function is called with no arguments; its
        // return value is discarded.
        binding.trialButtonLayout.setOnClickListener(v -> listener.invoke());
    }

}
