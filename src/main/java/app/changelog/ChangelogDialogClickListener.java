/*
 * Handles a press on the changelog dialog by a code fixed at construction rather than by the
 * button pressed: 0 stores the app's current version name in preferences, and any other value
 * opens the full changelog.
 */
package app.changelog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public final class ChangelogDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;

    public final ChangelogDialog changelogDialog;

    public ChangelogDialogClickListener(ChangelogDialog changelogDialog, int action) {
        this.action = action;
        this.changelogDialog = changelogDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String str;
        switch (action) {
            case 0:
                // Remembers the app version whose changelog has been shown
                SharedPreferences.Editor edit = changelogDialog.preferences.edit();
                Context context = changelogDialog.context;
                PackageManager packageManager = context.getPackageManager();
                try {
                    // If the package lookup fails, an empty string is stored instead.
                    str = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException ignored) {
                    str = "";
                }
                edit.putString("changelog_last_version", str);
                // apply() updates the in-memory preferences at once and writes to disk
                // asynchronously.
                edit.apply();
                return;
            default:
                Dialog createDialog = changelogDialog.createDialog(true);
                // createDialog returns null when building fails, and then nothing is shown.
                if (createDialog != null) {
                    createDialog.show();
                    return;
                }
                return;
        }
    }
}
