/*
 * Shows the strings of a set of XML files one item at a time so the user can type a translation
 * for each, and keeps the session in per-language SharedPreferences. onCreate either restores a
 * saved session, starts a ZipTranslationTask, or asks to begin a new seven-day session. showItem
 * fills the views from the item at a position. saveTranslation writes the edited text back into
 * that item through fixLineBreak and sets readyToSend. onPause stores the flags and folders,
 * onStop saves the loaded items, and the send menu passes them to a SendTranslationTask.
 */
package it.lannono.translatortool.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import it.lannono.arducontroller.huawei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import h3.UpdateInfo;

import o2.DialogHelper;

import org.json.JSONArray;
import org.json.JSONException;

import p2.ActivityTabBinding;

import s2.UpdateDialogListener;

import s3.ErrorCallback;
import s3.SendTranslationTask;
import s3.TaskCallback;
import s3.TranslationItem;
import s3.ZipTranslationTask;

import t3.ButtonClickListener;
import t3.ClickListener;
import t3.DialogClickListener;

import x3.DisplayUtils;

import b2.AttributeResolver;

import z2.PurchaseHelper;

/**
 * Implements both callback interfaces so the activity itself can be handed as the callback to the
 * zip and send tasks.
 */
public final class ActivityTranslatorTraduci extends GeneralActivityTraduzioni implements TaskCallback, ErrorCallback {

    public static final int START_POSITION = 0;

    public String languageName;
    public String zipName;
    public SharedPreferences langPrefs;
    public ImageButton avantiButton;
    public ImageButton indietroButton;
    public TextView titoloRaggruppamentoTextView;
    public TextView commentoTextView;
    public EditText testoOriginaleEditText;
    public EditText testoTradottoEditText;
    public TextView chiaveTextView;
    public Spinner fileSpinner;
    public TextView posizioneTextView;

    /**
     * Stays null until items are loaded; showItem finishes the activity while it is null, and the
     * send and go-to-position menu actions do nothing.
     */
    public ActivityTabBinding translationFile;
    /**
     * File names for the spinner, rebuilt from the stored JSON list on restore; onPause reads it
     * as a List of String whenever readyToSend is true, so it must be set by then.
     */
    public ArrayList xmlFiles;
    public File escapedDestFolder;
    public File sourceDestFolder;
    /**
     * Index of the item being edited; saveTranslation is called with it on pause and before
     * sending.
     */
    public int currentPosition;

    /**
     * Becomes true after the first saved edit and is stored as "da_inviare"; it picks the restore
     * path in onCreate and decides whether onStop saves anything.
     */
    public boolean readyToSend;
    public UpdateInfo updateInfo;
    public boolean waitingForUpdate;
    /**
     * Translation as it was when the item was shown, used by saveTranslation to skip edits that
     * changed nothing.
     */
    public String previousTranslation;
    public boolean dirty;

    public final ButtonClickListener fileSelectedListener = new ButtonClickListener(this, 1);

    public final ClickListener nextButtonListener = new ClickListener(this, 0);

    public final ClickListener previousButtonListener = new ClickListener(this, 1);

    /**
     * Writes only a non-empty, trimmed text that differs from what was shown. Example: shown
     * "Ciao", edited to " Ciao ", trims to "Ciao", so the item and readyToSend are left as they
     * are. An emptied field never clears a stored translation.
     */
    public final void saveTranslation(int position) {
        String translatedText = testoTradottoEditText.getText().toString().trim();

        if (!translatedText.isEmpty() && !translatedText.equals(previousTranslation) && translationFile != null) {
            String newTranslatedText = fixLineBreak(translatedText);

            // If no item comes back for the position, the text is dropped but readyToSend is still
            // set.
            TranslationItem tItem = translationFile.getItem(position);
            if (tItem != null) tItem.translated = newTranslatedText;

            readyToSend = true;
        }
    }

    /**
     * Turns typed text into the escaped form kept in the XML string files. Real line breaks become
     * a literal backslash-n and "..." becomes one ellipsis character. Quotes and apostrophes are
     * escaped with a backslash, and <, > and & become XML entities. Example: It's <b> gives It\'s
     * &lt;b&gt;.
     */
    @NonNull
    public static String fixLineBreak(@NonNull String text) {
        // Line breaks are replaced before the loop so the backslash-n they become is treated there
        // as an escaped newline; each CR and LF is replaced on its own, so CRLF gives two.
        String newTranslatedText = text.replaceAll("[\\n\\r]", "\\\\n").replace("...", "\u2026");
        StringBuilder editedTranslatedText = new StringBuilder();

        char[] charsTranslatedText = newTranslatedText.toCharArray();
        // A backslash is not written right away: the next character decides whether it is dropped,
        // kept as \n, or doubled.
        boolean previousWasBackslash = false;
        for (int i = 0; i < charsTranslatedText.length; i++) {
            char c = charsTranslatedText[i];

            switch (c) {
                case '\\':
                    previousWasBackslash = true;
                    continue;
                case 'n':
                    if (previousWasBackslash) editedTranslatedText.append("\\n");
                    else editedTranslatedText.append("n");
                    break;
                // A backslash in front of a quote is dropped, so a typed \' stays \' and is not
                // escaped twice.
                case '\'':
                    editedTranslatedText.append("\\'");
                    break;
                case '"':
                    editedTranslatedText.append("\\\"");
                    break;
                case '<':
                    editedTranslatedText.append("&lt;");
                    break;
                case '>':
                    editedTranslatedText.append("&gt;");
                    break;
                case '&':
                    editedTranslatedText.append("&amp;");
                    break;
                // Example: "a\b" gives "a\\b".
                default:
                    // a backslash before a plain character is kept, doubled
                    if (previousWasBackslash) editedTranslatedText.append("\\\\");
                    editedTranslatedText.append(c);
                    break;
            }

            // Cleared after every character but a backslash.
            previousWasBackslash = false;
        }
        // A trailing backslash is kept, doubled.
        if (previousWasBackslash) editedTranslatedText.append("\\\\");

        return editedTranslatedText.toString();
    }

    /**
     * Used when there is no item at the position; the translated field is disabled so nothing can
     * be typed into it.
     */
    public final void clearViews() {
        titoloRaggruppamentoTextView.setText(null);
        posizioneTextView.setText(null);
        chiaveTextView.setText(null);
        ((TextView) testoOriginaleEditText).setText(null);
        testoTradottoEditText.setText(null);
        testoTradottoEditText.setEnabled(false);
        commentoTextView.setText(null);

        // Reset so the next saveTranslation compares against no earlier text.
        previousTranslation = null;
    }

    /**
     * Removes the session start time, the send flag and the two stored folders, and deletes the
     * language folder.
     */
    public final void clearSession() {
        SharedPreferences.Editor editor = langPrefs.edit();
        editor.remove("data_inizio_traduzione");
        editor.remove("da_inviare");
        editor.remove("dest_folder_inglese");
        editor.remove("dest_folder_localizzato");

        PurchaseHelper.deleteRecursively(ActivityTabBinding.getLanguageFolder(this, languageName));
        // commit rather than apply, so the keys are gone before onCreate reads "da_inviare" right
        // after the call.
        editor.commit();
    }

    @NonNull
    public final ZipTranslationTask createZipTask() {
        // The activity is passed both as the context and as the callback.
        return new ZipTranslationTask(this, this, languageName, getString(R.string.tr_nome_zip_inglese), zipName);
    }

    /**
     * The parameter hides the field: the views use the parameter, while the button states at the
     * end read this.currentPosition.
     */
    public final void showItem(int currentPosition) {
        if (translationFile == null) {
            finish();
            return;
        }
        TranslationItem tItem = translationFile.getItem(currentPosition);
        if (tItem != null) {
            titoloRaggruppamentoTextView.setText(tItem.title);
            // Shown from one, e.g. index 0 of 12 items reads (1/12).
            posizioneTextView.setText(String.format(Locale.ENGLISH, "(%d/%d)", currentPosition + 1, translationFile.getCount()));
            chiaveTextView.setText(String.format("%s %s", getString(R.string.tr_chiave_xml), tItem.key));
            ((TextView) testoOriginaleEditText).setText(tItem.original);
            testoTradottoEditText.setText(tItem.translated);
            testoTradottoEditText.setEnabled(true);
            // Puts the cursor after the existing text.
            testoTradottoEditText.setSelection(testoTradottoEditText.getText().toString().length());

            previousTranslation = tItem.translated;

            if (tItem.comment != null) {
                commentoTextView.setVisibility(View.VISIBLE);
                commentoTextView.setText(tItem.comment);
            } else {
                commentoTextView.setVisibility(View.GONE);
            }

            // A hint is added only when the item has no comment of its own; a \n in the original
            // wins over %s.
            if (commentoTextView.getVisibility() == View.GONE) {
                String special = null;
                String original = testoOriginaleEditText.getText().toString();
                if (original.contains("\\n")) {
                    special = "The \\n character is a new line.";
                } else if (original.contains("%s")) {
                    special = "The %s character is a placeholder. Do not remove this. This will be replaced by text or by numbers.";
                }

                if (special != null) {
                    commentoTextView.setText(special);
                    commentoTextView.setVisibility(View.VISIBLE);
                }
            }

            String original = tItem.original;
            // When the original starts with a capital letter, the keyboard is asked to capitalise
            // sentences.
            if (original != null && !original.isEmpty() && Character.isUpperCase(original.charAt(0)))
                testoTradottoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            else
                testoTradottoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else clearViews();

        if (translationFile.getCount() == 0)
            Toast.makeText(this, getString(R.string.tr_il_file_non_contiene_stringhe_da_tradurre), Toast.LENGTH_LONG).show();

        // Back is enabled unless this is the first item of the first file. Forward stays enabled
        // on the last item of a file as long as a later file exists: spinner index 1 of 3 files
        // gives 1 < 2.
        indietroButton.setEnabled(fileSpinner.getSelectedItemPosition() > 0 || this.currentPosition > 0);
        avantiButton.setEnabled(fileSpinner.getSelectedItemPosition() < fileSpinner.getAdapter().getCount() - 1 || this.currentPosition < translationFile.getCount() - 1);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tr_activity_traduzione);

        languageName = getIntent().getStringExtra("nome_lingua");
        zipName = getIntent().getStringExtra("zip_traduzione");

        TextView linguaTradottaTextView = findViewById(R.id.linguaTraduzioneTextView);
        linguaTradottaTextView.setText(String.format("%s%s", languageName, ":"));

        if (DisplayUtils.isRtl(this)) linguaTradottaTextView.setGravity(Gravity.RIGHT);

        avantiButton = findViewById(R.id.avantiButton);
        indietroButton = findViewById(R.id.indietroButton);
        titoloRaggruppamentoTextView = findViewById(R.id.titoloRaggruppamentoTextView);
        commentoTextView = findViewById(R.id.commentoTextView);
        testoOriginaleEditText = findViewById(R.id.testoOriginaleEditText);
        testoTradottoEditText = findViewById(R.id.testoTradottoEditText);
        chiaveTextView = findViewById(R.id.chiaveTextView);
        fileSpinner = findViewById(R.id.fileSpinner);
        posizioneTextView = findViewById(R.id.posizioneTextView);

        // One preferences file per language name.
        langPrefs = getSharedPreferences("TranslateTool_".concat(languageName), MODE_PRIVATE);
        long time = System.currentTimeMillis();
        // With no stored start time the elapsed time is zero, so a full seven days remain.
        long timeLimit = time - langPrefs.getLong("data_inizio_traduzione", time);
        // a translation session lasts seven days
        long timeRemaining = 1000L * 60 * 60 * 24 * 7 - timeLimit;

        // An expired session is wiped, so "da_inviare" reads false below and the restore branch is
        // skipped.
        if (timeRemaining < 0) {
            clearSession();
        }

        readyToSend = langPrefs.getBoolean("da_inviare", false);
        waitingForUpdate = langPrefs.getBoolean("attesa_aggiornamento", false);
        // Any failure while restoring, for example a missing folder string passed to File, falls
        // through to the toast and a fresh ZipTranslationTask.
        if (readyToSend) {
            try {
                String escapedFolderStr = langPrefs.getString("dest_folder_inglese", null);
                escapedDestFolder = new File(escapedFolderStr);

                String sourceFolderStr = langPrefs.getString("dest_folder_localizzato", null);
                // The localized folder is used only for zip sessions, matching the choice made
                // when sending.
                if (zipName != null)
                    sourceDestFolder = new File(sourceFolderStr);

                String filesXmlListString = langPrefs.getString("lista_files_xml", null);
                ArrayList list = new ArrayList();
                try {
                    JSONArray array = new JSONArray(filesXmlListString);
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getString(i));
                    }
                } catch (JSONException ignored) {
                }
                xmlFiles = list;

                fileSpinner.setOnItemSelectedListener(fileSelectedListener);
                DialogHelper.setSpinnerItems(fileSpinner, xmlFiles);
                avantiButton.setOnClickListener(nextButtonListener);
                indietroButton.setOnClickListener(previousButtonListener);

                // Whole days plus one: 2.5 days remaining gives 2 + 1 = 3, and just under seven
                // days gives 7.
                int days = (int) (timeRemaining / (24 * 60 * 60 * 1000) + 1);
                String donateMessage = getString(R.string.tr_giorni_rimanenti, String.valueOf(days));
                AttributeResolver.showInfoDialog(this, getString(R.string.tr_translator_tool), donateMessage);
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.tr_errore_ripristino_dati), Toast.LENGTH_LONG).show();
                createZipTask().execute();
            }
        } else if (waitingForUpdate) {
            // An update being waited for skips the restore and starts the zip task at once.
            createZipTask().execute();
        } else {
            // No session to resume: the user is asked to begin one, and the OK button goes to
            // DialogClickListener with code 0.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tr_translator_tool);
            builder.setMessage(getString(R.string.tr_nuova_sessione, "7"));
            builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 0));
            builder.create().show();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tr_menu_traduci, menu);
        getMenuInflater().inflate(R.menu.tr_general_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        final int id = menuItem.getItemId();

        if (id == R.id.inviaTraduzione) {
            File destFolder;
            boolean original;

            // Saved first so that an edit still in the field counts towards readyToSend.
            saveTranslation(currentPosition);

            if (!readyToSend) {
                DialogHelper.showAlertDialog(this, R.string.tr_attenzione, R.string.tr_nessuna_traduzione);
                return true;
            }

            // Zip sessions send from the localized folder with original false, and the others send
            // from the English folder with original true.
            if (zipName != null) {
                destFolder = sourceDestFolder;
                original = false;
            } else {
                destFolder = escapedDestFolder;
                original = true;
            }

            if (translationFile == null) return true;
            new SendTranslationTask(this, languageName, original, translationFile, xmlFiles, destFolder, this).execute();
        } else if (id == R.id.forzaDownload) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tr_forza_download);
            builder.setMessage(R.string.tr_forza_download_msg);
            // Confirming goes to DialogClickListener with code 1; cancelling only closes the
            // dialog.
            builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 1));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
        } else if (id == R.id.vaiAPosizione) {
            if (translationFile == null) return true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            @SuppressLint("InflateParams") View dialogContent = LayoutInflater.from(this).inflate(R.layout.tr_posizione_input_dialog, null);
            ((TextView) dialogContent.findViewById(R.id.titolo_textview)).setText(String.format(Locale.ENGLISH, "%s (%d-%d)", getString(R.string.tr_vai_a_posizione), 1, translationFile.getCount()));
            EditText input = dialogContent.findViewById(R.id.input_edittext);
            builder.setView(dialogContent);

            // The typed position is handed to UpdateDialogListener with code 6 along with this
            // activity.
            builder.setPositiveButton(android.R.string.ok, new UpdateDialogListener(6, input, this));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Saves the open edit first so the flag stored below includes it.
        saveTranslation(currentPosition);

        SharedPreferences.Editor editor = langPrefs.edit();
        editor.putBoolean("da_inviare", readyToSend);

        if (readyToSend) {
            // The file list goes through its own editor and is applied right away, apart from the
            // flag and folders applied at the end.
            SharedPreferences.Editor editor2 = langPrefs.edit();
            JSONArray array = new JSONArray();
            for (String xmlFile : (List<String>) xmlFiles) array.put(xmlFile);
            editor2.putString("lista_files_xml", array.toString()).apply();

            editor.putString("dest_folder_inglese", String.valueOf(escapedDestFolder));
            if (sourceDestFolder != null)
                editor.putString("dest_folder_localizzato", String.valueOf(sourceDestFolder));
        }
        editor.apply();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Writes the items to disk only when there are unsent edits and the items were loaded.
        if (readyToSend && translationFile != null) {
            translationFile.save(this, languageName);
        }
    }
}
