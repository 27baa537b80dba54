/*
 * A screen where a translator picks a target language and enters a name, email and country before
 * moving on. onCreate binds the views and restores saved details from the "TranslateTool"
 * preferences. It shows a notice if a new language was sent within the last four days, then starts
 * a LanguageListTask. The task reports back through onLanguageListLoaded or onLanguageListError,
 * and both fill the spinner with "new language" as the last entry, which isNewLanguageSelected
 * depends on. The options menu can reload the list, and an OK result for request code 0 closes the
 * screen.
 */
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import languages.LanguageListListener;

import languages.LanguageListTask;

import app.listeners.ViewClickHandler;

import actions.ItemActionListener;

import display.DisplayUtils;

import attributes.AttributeResolver;

import utils.DialogUtils;

public final class ActivityTranslatorMain extends GeneralActivityTraduzioni implements LanguageListListener {
    
    /**
     * onActivityResult compares against this code, so an activity started with it that returns
     * RESULT_OK also finishes this screen.
     */
    public static final int DEFAULT_REQUEST_CODE = 0;
    
    public Button nextButton;
    public Spinner translateInSpinner;
    
    public EditText newLanguageEditText;
    public EditText nameEditText;
    public EditText emailEditText;
    public EditText countryEditText;
    
    public SharedPreferences translatorPrefs;
    
    /**
     * Set by onLanguageListLoaded and stays null until the list has arrived.
     */
    public List<String> zipNames;
    
    public final ViewClickHandler actionListener = new ViewClickHandler(this, 7);
    
    public final ItemActionListener updateListener = new ItemActionListener(this, 10);
    
    // The last spinner entry stands for a new language
    public final boolean isNewLanguageSelected() {
        
        int selectedListPos = translateInSpinner.getSelectedItemPosition();
        // After a list error the spinner holds only the new-language entry, so position 0 equals
        // last position 0 and this returns true.
        int lastPos = translateInSpinner.getAdapter().getCount() - 1;
        
        return selectedListPos == lastPos;
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        boolean resultOk = resultCode == RESULT_OK;
        boolean requestOk = requestCode == DEFAULT_REQUEST_CODE;
        
        // Both must hold: a cancelled result, or OK under another request code, leaves the screen
        // open.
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
        
        translatorPrefs = getSharedPreferences("TranslateTool", MODE_PRIVATE);
        
        this.translateInSpinner = findViewById(R.id.traduciInSpinner);
        translateInSpinner.setOnItemSelectedListener(updateListener);
        
        this.nextButton = findViewById(R.id.avantiButton);
        nextButton.setOnClickListener(actionListener);
        
        this.newLanguageEditText = findViewById(R.id.nuovaLinguaEditText);
        
        this.nameEditText = findViewById(R.id.nomeEditText);
        
        this.emailEditText = findViewById(R.id.mailEditText);
        
        this.countryEditText = findViewById(R.id.countryEditText);
        
        TextView infoTextView = findViewById(R.id.commentoTextView);
        
        // With a right-to-left layout the three detail fields are aligned to the right.
        if (DisplayUtils.isRightToLeft(this)) {
            nameEditText.setGravity(Gravity.RIGHT);
            
            emailEditText.setGravity(Gravity.RIGHT);
            
            countryEditText.setGravity(Gravity.RIGHT);
        }
        
        // A missing key gives null, so the field stays empty.
        nameEditText.setText(translatorPrefs.getString("nome_traduttore", null));
        
        emailEditText.setText(translatorPrefs.getString("mail_traduttore", null));
        
        countryEditText.setText(translatorPrefs.getString("paese_traduttore", null));
        
        AttributeResolver.setupEditTexts(new EditText[]{nameEditText, emailEditText, countryEditText});
        
        boolean nameEditTextNotEmpty = nameEditText.getText().toString().length() > 0;
        
        boolean emailEditTextNotEmpty = emailEditText.getText().toString().length() > 0;
        
        boolean countryEditTextNotEmpty = countryEditText.getText().toString().length() > 0;
        
        // The keyboard is kept hidden only when all three fields were restored with text; if any
        // is empty, the default input mode is left unchanged.
        boolean allFieldsNotEmpty = nameEditTextNotEmpty && emailEditTextNotEmpty && countryEditTextNotEmpty;
        if (allFieldsNotEmpty) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        
        long now = System.currentTimeMillis();
        // The default of 0 means nothing was sent, so the difference below is huge and the notice
        // stays hidden.
        long lastSendTime = translatorPrefs.getLong("data_invio_nuova_lingua", 0L);
        
        // The limit is 345,600,000 ms and fits in an int before the long comparison. For example,
        // a send two days ago gives 172,800,000, which is below the limit, so the notice shows.
        boolean sentInLast4Days = now - lastSendTime < (4 * 24 * 60 * 60 * 1000);
        if (sentInLast4Days) {
            infoTextView.setVisibility(View.VISIBLE);
        } else {
            infoTextView.setVisibility(View.GONE);
        }
        
        TextView traduciPcTextView = findViewById(R.id.traduciPcTextView);
        
        traduciPcTextView.setMovementMethod(LinkMovementMethod.getInstance());
        
        String pageUrl = getString(R.string.tr_pagina_traduzione);
        String linkText = getString(R.string.tr_traduci_pc);
        // Locale.ENGLISH keeps the formatting independent of the device locale, and the movement
        // method set above makes the resulting anchor clickable.
        String format = String.format(Locale.ENGLISH, "<a href=\"%s\">%s</a>", pageUrl, linkText);
        traduciPcTextView.setText(DialogUtils.fromHtml(format));
        
        int currentModeType = ((UiModeManager) getSystemService(UI_MODE_SERVICE)).getCurrentModeType();
        boolean isTVModeType = currentModeType == Configuration.UI_MODE_TYPE_TELEVISION;
        // On a television UI mode the link text is removed from the layout.
        if (isTVModeType) {
            traduciPcTextView.setVisibility(View.GONE);
        }
        
        // Runs asynchronously, so the spinner is empty until one of the listener callbacks fills
        // it.
        new LanguageListTask(this, this).execute();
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
        // "nuova_lingua" maps to the appended last entry: with 3 names the list has 4 items, so
        // the position is 3. An unknown or null saved name gives -1, which leaves the default
        // selection in place.
        int position = "nuova_lingua".equals(lastLanguage) ? items.size() - 1 : names.indexOf(lastLanguage);
        if (position >= 0) {
            translateInSpinner.setSelection(position);
        }
        // Restored whatever item ends up selected.
        newLanguageEditText.setText(translatorPrefs.getString("nome_nuova_lingua", null));
    }
    
    // Without the list only a new language can be chosen.
    @Override
    public final void onLanguageListError(String error) {
        DialogUtils.showMessage(this, R.string.tr_attenzione, R.string.tr_errore_lista_lingue);
        // Replaces any earlier items, so a failed reload also drops a previously loaded list.
        DialogUtils.setSpinnerItems(translateInSpinner, Collections.singletonList(getString(R.string.tr_nuova_lingua)));
    }
    
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        
        getMenuInflater().inflate(R.menu.tr_general_menu, menu);
        // Both menus are inflated into the same menu, with the general items first.
        getMenuInflater().inflate(R.menu.tr_menu_main, menu);
        
        return true;
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        
        boolean result;
        
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.ricaricaListaLingue:
                result = true;
                // Re-runs the task, and the callbacks rebuild the spinner and reapply the saved
                // selection.
                new LanguageListTask(this, this).execute();
                break;
            
            default:
                // Any other item is handled by the superclass.
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        
        return result;
    }
}
