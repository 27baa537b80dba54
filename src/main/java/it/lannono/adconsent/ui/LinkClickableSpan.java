package it.lannono.adconsent.ui;

import android.text.style.ClickableSpan;
import android.view.View;

/** The welcome page's third-parties link: opens the providers page. */
public final class LinkClickableSpan extends ClickableSpan {
    private final MainView view;

    public LinkClickableSpan(MainView view, int which) {
        this.view = view;
    }

    @Override
    public void onClick(View widget) {
        view.getListener().onShowProviders();
    }
}
