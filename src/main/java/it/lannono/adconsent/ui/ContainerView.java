/*
 * Hosts the ad consent dialog's pages in one frame and swaps between them. It starts on the
 * welcome page and, as that page's ConsentListener, opens the options or providers page on
 * request. Both of those pages return to the same welcome instance, which is built once and
 * reused. The host sets the close listener and the providers list, and each must be in place
 * before the matching event fires.
 */
package it.lannono.adconsent.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function1;

import it.lannono.arducontroller.huawei.R;

import java.util.List;

import kotlin.Unit;

public final class ContainerView extends FrameLayout implements ConsentListener {
    public final ContainerBinding binding;
    public final MainView mainView;
    public Function1 closeListener;
    public List<String> fornitori;

    public ContainerView(Context context) {
        super(context, null);

        mainView = new MainView(getContext());

        View view = LayoutInflater.from(context).inflate(R.layout.ad_consent_dialog_container, this, false);
        this.addView(view);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        this.binding = new ContainerBinding((FrameLayout) view, 13);

        setContent(mainView);
        mainView.setListener(this);
    }

    /**
     * Clears the frame first, so exactly one page is shown; re-adding the welcome page works
     * because removeAllViews detaches it.
     */
    public final void setContent(LinearLayout view) {
        ((FrameLayout) binding.rootLayout).removeAllViews();
        ((FrameLayout) binding.rootLayout).addView(view);
    }


    /** Consent given on the welcome page: the dialog closes with personalized ads. */
    @Override
    public void onConsent() {
        closeListener.invoke(true);
    }

    /** The options page; its choice closes the dialog, its back image returns to the welcome page. */
    @Override
    public void onManageOptions() {
        // A new options page is built on each visit, so its switches start from the layout's
        // state.
        OpzioniView opzioni = new OpzioniView(getContext());
        opzioni.setBackListener(this::showMain);
        opzioni.setChoiceListener(closeListener);
        setContent(opzioni);
    }

    /** The providers page, with the stored list. */
    @Override
    public void onShowProviders() {
        FornitoriView page = new FornitoriView(getContext());
        page.setFornitori(fornitori);
        page.setBackListener(this::showMain);
        setContent(page);
    }

    /**
     * Returns Unit so the method reference fits the pages' Function0 back listeners.
     */
    private Unit showMain() {
        setContent(mainView);
        return Unit.INSTANCE;
    }

    public final Function1 getCloseListener() {
        return this.closeListener;
    }


    public final List<String> getFornitori() {
        return this.fornitori;
    }


    public final void setCloseListener(Function1 closeListener) {
        this.closeListener = closeListener;
    }


    public final void setFornitori(List<String> fornitori) {
        this.fornitori = fornitori;
    }
}
