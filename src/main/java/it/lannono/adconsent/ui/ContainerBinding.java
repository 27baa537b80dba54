package it.lannono.adconsent.ui;

import android.view.View;
import android.widget.FrameLayout;

/** Holder over ad_consent_dialog_container: its root is where the consent pages are shown. */
public final class ContainerBinding {
    public final View rootLayout;

    public ContainerBinding(FrameLayout rootLayout, int layoutTag) {
        this.rootLayout = rootLayout;
    }
}
