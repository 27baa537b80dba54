package it.lannono.translatortoolx.activity;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import languages.LanguageListListener;

import languages.LanguageListTask;

import app.listeners.ViewClickHandler;

import actions.ItemActionListener;

import display.DisplayUtils;

import attributes.AttributeResolver;

import utils.DialogUtils;

/**
 * First screen of the translator tool. It picks the target language or a new one, and holds the
 * translator's name, mail and country. The language list arrives through LanguageListListener.
 */
public final class ActivityTranslatorMain extends GeneralActivityTraduzioni implements LanguageListListener {
    
    /**
     * onActivityResult checks for this code before closing the screen.
     */
    public static final int DEFAULT_REQUEST_CODE = 0;
    
    public Button nextButton;
    public Spinner translateInSpinner;
    
    public EditText newLanguageEditText;
    public EditText nameEditText;
    public EditText emailEditText;
    public EditText countryEditText;
    
    public SharedPreferences translatorPrefs;
    
    public List<String> zipNames;
    
    public final ViewClickHandler actionListener = new ViewClickHandler(this, 7);
    
    public final ItemActionListener updateListener = new ItemActionListener(this, 10);
    
    // The last spinner entry stands for a new language
    public final boolean isNewLanguageSelected() {
        
        // With no selection this is -1. With an empty adapter the last position is also -1, so the
        // method then returns true.
        int selectedListPos = translateInSpinner.getSelectedItemPosition();
        int lastPos = translateInSpinner.getAdapter().getCount() - 1;
        
        return selectedListPos == lastPos;
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        boolean resultOk = resultCode == RESULT_OK;
        boolean requestOk = requestCode == DEFAULT_REQUEST_CODE;
        
        // The activity closes only when the request this screen started with DEFAULT_REQUEST_CODE
        // comes back with RESULT_OK. Other results keep it open.
        boolean finishTranslation = resultOk && requestOk;
        if (finishTranslation) {
            finish();
        }
    }
    
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        setContentView(R.layout.tr_activity_main_translator);
        
        setActivityTitle(R.string.tr_translator_tool);
        
        // The keys for the translator fields and the last new-language send time live in this
        // preferences file.
        translatorPrefs = getSharedPreferences("TranslateTool", MODE_PRIVATE);
        
        View findViewById = findViewById(R.id.traduciInSpinner);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.traduciInSpinner)");
        this.translateInSpinner = (Spinner) findViewById;
        translateInSpinner.setOnItemSelectedListener(updateListener);
        
        View findViewById2 = findViewById(R.id.avantiButton);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.avantiButton)");
        this.nextButton = (Button) findViewById2;
        nextButton.setOnClickListener(actionListener);
        
        View findViewById3 = findViewById(R.id.nuovaLinguaEditText);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.nuovaLinguaEditText)");
        this.newLanguageEditText = (EditText) findViewById3;
        
        View findViewById4 = findViewById(R.id.nomeEditText);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.nomeEditText)");
        this.nameEditText = (EditText) findViewById4;
        
        View findViewById5 = findViewById(R.id.mailEditText);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.mailEditText)");
        this.emailEditText = (EditText) findViewById5;
        
        View findViewById6 = findViewById(R.id.countryEditText);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.countryEditText)");
        this.countryEditText = (EditText) findViewById6;
        
        View findViewById7 = findViewById(R.id.commentoTextView);
        TextView searchTextView = (TextView) findViewById7;
        
        // Right-to-left layouts align the three contact fields to the right.
        if (DisplayUtils.isRightToLeft(this)) {
            EditText textView = this.nameEditText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("nomeEditText");
                throw null;
            }
            
            textView.setGravity(Gravity.RIGHT);
            
            textView = this.emailEditText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mailEditText");
                throw null;
            }
            
            textView.setGravity(Gravity.RIGHT);
            
            textView = this.countryEditText;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paeseEditText");
                throw null;
            }
            
            textView.setGravity(Gravity.RIGHT);
        }
        
        EditText textView = this.nameEditText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("nomeEditText");
            throw null;
        }
        textView.setText(translatorPrefs.getString("nome_traduttore", null));
        
        textView = this.emailEditText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mailEditText");
            throw null;
        }
        textView.setText(translatorPrefs.getString("mail_traduttore", null));
        
        textView = this.countryEditText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paeseEditText");
            throw null;
        }
        textView.setText(translatorPrefs.getString("paese_traduttore", null));
        
        EditText[] editTextArray;
        editTextArray = new EditText[]{nameEditText, emailEditText, countryEditText};
        AttributeResolver.setupEditTexts(editTextArray);
        
        EditText nameEditText = this.nameEditText;
        if (nameEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("nomeEditText");
            throw null;
        }
        boolean nameEditTextNotEmpty = nameEditText.getText().toString().length() > 0;
        
        EditText emailEditText = this.emailEditText;
        if (emailEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mailEditText");
            throw null;
        }
        boolean emailEditTextNotEmpty = emailEditText.getText().toString().length() > 0;
        
        EditText countryEditText = this.countryEditText;
        if (countryEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paeseEditText");
            throw null;
        }
        boolean countryEditTextNotEmpty = countryEditText.getText().toString().length() > 0;
        
        boolean allFieldsNotEmpty = nameEditTextNotEmpty && emailEditTextNotEmpty && countryEditTextNotEmpty;
        if (allFieldsNotEmpty) {
            // This runs only when name, mail and country were all refilled from saved preferences.
            // A missing key leaves its field empty.
            getWindow().setSoftInputMode(3);
        }
        
        long now = System.currentTimeMillis();
        long lastSendTime = translatorPrefs.getLong("data_invio_nuova_lingua", 0L);
        
        TextView infoTextView = searchTextView;
        // The 4-day window is 345,600,000 ms, which still fits in an int. A missing send time
        // reads as 0, so the difference is huge and the notice stays hidden. A stored time later
        // than now gives a negative difference, which counts as recent.
        boolean sentInLast4Days = now - lastSendTime < (4 * 24 * 60 * 60 * 1000);
        if (sentInLast4Days) {
            infoTextView.setVisibility(View.VISIBLE);
        } else {
            infoTextView.setVisibility(View.GONE);
        }
        
        View findViewById8 = findViewById(R.id.traduciPcTextView);
        TextView traduciPcTextView = (TextView) findViewById8;
        
        // Without this movement method the anchor would show but would not respond to taps.
        traduciPcTextView.setMovementMethod(LinkMovementMethod.getInstance());
        
        String pageUrl = getString(R.string.tr_pagina_traduzione);
        String linkText = getString(R.string.tr_traduci_pc);
        // The page address and link text both come from string resources and fill one anchor tag.
        String format = String.format(Locale.ENGLISH, "<a href=\"%s\">%s</a>", Arrays.copyOf(new Object[]{pageUrl, linkText}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
        traduciPcTextView.setText(DialogUtils.fromHtml(format));
        
        Object systemService = getSystemService("uimode");
        
        int currentModeType = ((UiModeManager) systemService).getCurrentModeType();
        boolean isTVModeType = currentModeType == Configuration.UI_MODE_TYPE_TELEVISION;
        // On a television UI the translate-on-PC link is hidden.
        if (isTVModeType) {
            traduciPcTextView.setVisibility(View.GONE);
        }
        
        // The language list loads in a task with this activity as its listener. The reload menu
        // item starts the same task again.
        new LanguageListTask(this, this).execute(new Void[0]);
    }
    
    /**
     * Fills the spinner with the server's languages and "new language" last, and selects the
     * language chosen last time.
     */
    @Override
    public final void onLanguageListLoaded(List<String> names, List<String> zipNames) {
        this.zipNames = zipNames;
        List<String> items = new ArrayList<>(names);
        items.add(getString(R.string.tr_nuova_lingua));
        DialogUtils.setSpinnerItems(translateInSpinner, items);
        
        String lastLanguage = translatorPrefs.getString("ultima_lingua_impostata", null);
        int position = "nuova_lingua".equals(lastLanguage) ? items.size() - 1 : names.indexOf(lastLanguage);
        if (position >= 0) {
            translateInSpinner.setSelection(position);
        }
        newLanguageEditText.setText(translatorPrefs.getString("nome_nuova_lingua", null));
    }
    
    // Without the list only a new language can be chosen.
    @Override
    public final void onLanguageListError(String error) {
        DialogUtils.showMessage(this, R.string.tr_attenzione, R.string.tr_errore_lista_lingue);
        DialogUtils.setSpinnerItems(translateInSpinner, Collections.singletonList(getString(R.string.tr_nuova_lingua)));
    }
    
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        
        getMenuInflater().inflate(R.menu.tr_general_menu, menu);
        // The general menu goes in first and the main translator items are added after it in the
        // same menu.
        getMenuInflater().inflate(R.menu.tr_menu_main, menu);
        
        return true;
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        
        boolean result;
        
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.ricaricaListaLingue:
                result = true;
                new LanguageListTask(this, this).execute(new Void[0]);
                break;
            
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        
        return result;
    }
}
