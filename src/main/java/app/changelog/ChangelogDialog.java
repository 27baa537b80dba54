/*
 * Builds the changelog as an AlertDialog whose content is an HTML page shown in a WebView. The
 * constructor turns three theme colors into CSS rgb() strings once. createDialog asks
 * loadChangelogHtml for the page, which starts from buildHtmlHeader's style block and converts the
 * raw changelog resource line by line. In short mode only the newest version block is shown, and a
 * second button opens the full changelog. ChangelogDialogClickListener handles the buttons and
 * reads this object's context and preferences fields.
 */
package app.changelog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import it.lannono.arducontroller.huawei.R;

import utils.DialogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ChangelogDialog {

    public final Context context;

    public final SharedPreferences preferences;

    /**
     * These color strings, such as rgb(51,102,153), are fixed at construction and read only by
     * buildHtmlHeader.
     */
    public final String listColor;

    public final String dateColor;

    public final String versionColor;

    public ChangelogDialog(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.listColor = RgbColor.fromColor(DialogUtils.resolveThemeColor(context, R.attr.colorChangelogList)).toRgbString();
        this.dateColor = RgbColor.fromColor(DialogUtils.resolveThemeColor(context, R.attr.colorChangelogDate)).toRgbString();
        this.versionColor = RgbColor.fromColor(DialogUtils.resolveThemeColor(context, R.attr.colorChangelogVersion)).toRgbString();
    }

    /**
     * Any failing step makes this return null instead of throwing, so callers must check the
     * result, as the click listener does. The flag full picks the title, whether the whole
     * changelog is rendered, and whether the second button appears.
     */
    public final AlertDialog createDialog(boolean full) {
        try {
            LinearLayout linearLayout = new LinearLayout(context);
            WebView webView = new WebView(context);
            linearLayout.addView(webView);
            // Transparent, so the dialog background shows through the page.
            webView.setBackgroundColor(Color.TRANSPARENT);
            try {
                // A failure here is only logged and the dialog is still built.
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With this base URL, relative references in the page resolve against the app's
            // resources.
            webView.loadDataWithBaseURL("file:///android_res/", loadChangelogHtml(full), "text/html", "utf-8", null);
            String string = full ? context.getString(R.string.changelog_full_title) : context.getString(R.string.changelog_title);
            webView.setLongClickable(true);
            webView.setOnLongClickListener(new WebViewLongClickListener());
            AlertDialog.Builder view = new AlertDialog.Builder(context).setTitle(string).setView(linearLayout);
            // Both variants get an OK button wired to action 0, which stores the current version
            // name, so closing the full changelog with OK also records it.
            view.setCancelable(true).setPositiveButton(context.getString(android.R.string.ok), new ChangelogDialogClickListener(this, 0));
            if (!full) {
                // Only the short dialog gets this button; action 1 builds and shows a separate
                // full dialog.
                view.setNegativeButton(R.string.changelog_show_full, new ChangelogDialogClickListener(this, 1));
            }
            return view.create();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the whole page, or null if reading the resource throws IOException. Each trimmed
     * line is classed by its prefix: $version, $date, a leading '*', or anything else. For example
     * '$version 2.1' becomes a version div holding v2.1, and '* Faster sync' becomes a list item
     * holding Faster sync.
     */
    public final String loadChangelogHtml(boolean full) {
        InputStream openRawResource = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuilder sb;
        try {
            openRawResource = this.context.getResources().openRawResource(R.raw.changelog);
            inputStreamReader = new InputStreamReader(openRawResource, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            sb = new StringBuilder(buildHtmlHeader());
            // versionSeen turns true at the first $version line; inList records an open ul so that
            // consecutive bullets share one list.
            boolean versionSeen = false;
            boolean inList = false;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                String trim = readLine.trim();
                if (trim.startsWith("$version")) {
                    sb.append("<div class=\"version\">");
                    sb.append("v");
                    sb.append(trim.replace("$version", "").trim());
                    sb.append("</div>\n");
                    versionSeen = true;
                } else if (trim.startsWith("$date")) {
                    String date = trim.replace("$date", "").trim();
                    // The date must be written as dd/MM/yyyy and is reformatted for the device's
                    // default locale; if parsing fails the raw text is logged and shown unchanged.
                    try {
                        Date parse = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALIAN).parse(date);
                        date = DateFormat.getDateInstance(1, Locale.getDefault()).format(parse);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Log.e("Data format", "Errore nella formattazione della data: " + trim.replace("$date", "").trim());
                    }
                    sb.append("<div class=\"date\">");
                    sb.append(date);
                    sb.append("</div>\n");
                } else if (trim.startsWith("*")) {
                    if (!inList) {
                        sb.append("<ul>\n");
                        inList = true;
                    }
                    sb.append("<li>");
                    sb.append(trim.substring(1).trim());
                    sb.append("</li>\n");
                } else {
                    // Only a line of none of the three kinds, blank lines included, closes an open
                    // list.
                    if (inList) {
                        sb.append("</ul>\n");
                        inList = false;
                    }
                    // Unless the full changelog is requested, stop after the first version block
                    if (!full && versionSeen) {
                        // Such a line before the first $version is skipped, but in short mode the
                        // first one after it ends the read, so a blank line between version blocks
                        // marks where the short changelog stops.
                        break;
                    }
                }
            }
            sb.append("</body>\n</html>");
        } catch (IOException e) {
            e.printStackTrace();
            sb = null;
        } finally {
            // Each close has its own try, so a failure or a null reader left by a failed open does
            // not skip the other closes.
            try {
                bufferedReader.close();
            } catch (Exception ignored) {
            }
            try {
                inputStreamReader.close();
            } catch (Exception ignored) {
            }
            try {
                openRawResource.close();
            } catch (Exception ignored) {
            }
        }
        if (sb != null) {
            // Every '#' in the finished page, changelog text included, becomes the &num; entity.
            return sb.toString().replace("#", "&num;");
        }
        return null;
    }

    /**
     * Returns the page up to and including the opening body tag: links and version headings use
     * versionColor, dates use dateColor and list items use listColor.
     */
    public final String buildHtmlHeader() {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html>\n<head>\n<style type=\"text/css\">\na { color:");
        sb.append(this.versionColor).append("; }\n.version {\ncolor:").append(this.versionColor)
                .append(";\ntext-align:center;\nfont-weight:bold;\nmargin-top:2em;\nfont-size:1.1em;\n}\n.date {\ncolor:");
        return sb.append(this.dateColor)
                .append(";\ntext-align:center;\nfont-size:0.8em;\n}\nli {\nfont-size:0.95em;\ncolor:").append(this.listColor)
                .append(";\nmargin-left:-1em;\n}\n</style>\n</head>\n<body>\n").toString();
    }
}
