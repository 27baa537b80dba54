/*
 * Builds and runs the About page, which shows the app name and a privacy link and holds buttons
 * for the changelog, rating, contact, translations, an update check and installing another app.
 * onCreateView looks up every child view, packs them into a FragmentAboutBinding and creates the
 * in-app updater with its listener. onViewCreated then registers the fragment as the click handler
 * for the six buttons, and onClick dispatches on the clicked view's id. onResume queries update
 * info through the updater and refreshes the displayed name, adding the pro label when the user
 * has pro. Every lifecycle method after onCreateView depends on binding and inAppUpdater being set
 * there.
 */
package it.Bratatix.arducontroller.ui.pages.various;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBindings;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.tasks.Task;

import d3.ChangelogDialogCreator;
import d3.StoreLinkBuilder;

import it.lannono.androidutils.ui.view.TopAboutView;
import it.lannono.arducontroller.huawei.R;
import it.lannono.translatortool.activity.ActivityTranslatorMain;

import j1.ThemeResolver;

import java.util.Arrays;

import k3.InAppUpdateCallback;

import o2.Utils;

import p2.ActivityTabBinding;

import t2.FragmentAboutBinding;

import v2.ContactDialogListener;
import v2.InAppUpdateListener;

import x2.AppStoreInstaller;

@SuppressWarnings("NullableProblems")
public final class FragmentAbout extends GeneralFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists; onViewCreated, onResume and the update-check click all dereference it without a null
     * check.
     */
    public FragmentAboutBinding binding;

    public static final int DEFAULT_STATE = 0;

    /**
     * Created once per onCreateView, with its updateListener attached right away; onResume and the
     * update-check click read its appUpdateManager.
     */
    public ActivityTabBinding inAppUpdater;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is inflated without being attached, because the fragment manager adds the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // `id` is overwritten before each lookup, so when a check fails it still holds the id of
        // the first view that was not found, and the exception below can name it.
        int id = R.id.buttonInstallaRaspController;
        Button installButton = (Button) ViewBindings.findChildViewById(view, id);
        if(installButton != null) {
            id = R.id.changelogButton;
            Button changelogButton = (Button) ViewBindings.findChildViewById(view, id);
            if(changelogButton != null) {
                id = R.id.check_update_tablerow;
                TableRow checkUpdateRow = (TableRow) ViewBindings.findChildViewById(view, id);
                if(checkUpdateRow != null) {
                    id = R.id.contattaButton;
                    Button contactButton = (Button) ViewBindings.findChildViewById(view, id);
                    if(contactButton != null) {
                        id = R.id.privacyPolicyTextView;
                        TextView privacyTextView = (TextView) ViewBindings.findChildViewById(view, id);
                        if(privacyTextView != null) {
                            // The layout's root must be a ScrollView, otherwise this cast throws
                            // ClassCastException. The same object is passed twice to the binding,
                            // as its root and as a named child.
                            ScrollView scrollView = (ScrollView)view;
                            id = R.id.top_about_view;
                            TopAboutView topAboutView = (TopAboutView) ViewBindings.findChildViewById(view, id);
                            if(topAboutView != null) {
                                id = R.id.traduciButton;
                                Button translateButton = (Button) ViewBindings.findChildViewById(view, id);
                                if(translateButton != null) {
                                    id = R.id.verificaButton;
                                    Button verifyButton = (Button) ViewBindings.findChildViewById(view, id);
                                    if(verifyButton != null) {
                                        id = R.id.verificaProgressbar;
                                        ProgressBar verifyProgressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
                                        if(verifyProgressBar != null) {
                                            id = R.id.votaButton;
                                            Button rateButton = (Button) ViewBindings.findChildViewById(view, id);
                                            if(rateButton != null) {
                                                FragmentAboutBinding newBinding = new FragmentAboutBinding(scrollView, installButton, changelogButton, checkUpdateRow, contactButton, privacyTextView, scrollView, topAboutView, translateButton, verifyButton, verifyProgressBar, rateButton);
                                                this.binding = newBinding;
                                                ActivityTabBinding updater;
                                                // The updater is built only after the binding is
                                                // stored, and its listener is attached before the
                                                // view is returned. Its manager is therefore ready
                                                // when onResume runs later in the lifecycle.
                                                updater = new ActivityTabBinding(this);
                                                this.inAppUpdater = updater;
                                                InAppUpdateListener updateListener = new InAppUpdateListener(this);
                                                updater.updateListener = updateListener;
                                                FragmentAboutBinding currentBinding = this.binding;
                                                scrollView = (ScrollView)currentBinding.root;
                                                return scrollView;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // "id" holds the first view that could not be found
        String resourceName = view.getResources().getResourceName(id);
        // This is reached only when some nested lookup returned null, which means the layout lacks
        // a view that the binding requires.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each of the six buttons sends its clicks to this fragment's onClick, which tells them
        // apart by view id.
        super.onViewCreated(view, savedInstanceState);
        FragmentAboutBinding currentBinding = this.binding;
        Button changelogButton = (Button) currentBinding.changelogButton;
        changelogButton.setOnClickListener(this);
        Button rateButton = (Button) currentBinding.votaButton;
        rateButton.setOnClickListener(this);
        Button contactButton = (Button) currentBinding.contattaButton;
        contactButton.setOnClickListener(this);
        Button translateButton = (Button) currentBinding.traduciButton;
        translateButton.setOnClickListener(this);
        Button verifyButton = (Button) currentBinding.verificaButton;
        verifyButton.setOnClickListener(this);
        Button installButton = (Button) currentBinding.buttonInstallaRaspController;
        installButton.setOnClickListener(this);
        TextView privacyTextView = currentBinding.privacyPolicyTextView;
        // Without LinkMovementMethod the anchor would show as styled text, and tapping it would
        // not open the link.
        MovementMethod movementMethod = LinkMovementMethod.getInstance();
        privacyTextView.setMovementMethod(movementMethod);
        TextView privacyLinkView = currentBinding.privacyPolicyTextView;
        Spanned privacyLink = Utils.fromHtml("<a href=\"https://www.appmaker.example/privacy-policy/\">Privacy Policy</a>");
        privacyLinkView.setText(privacyLink);

        // Hide the update check row in the Huawei flavour
        if ("huawei".equals("huawei")) {
            TableRow checkUpdateRow = (TableRow) currentBinding.checkUpdateTablerow;
            // 8 is View.GONE, so the row also takes up no space in the layout.
            checkUpdateRow.setVisibility(8);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the destroyed view hierarchy is not kept alive while the fragment
        // instance stays around, for example on the back stack.
        this.binding = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The update info is requested again on every resume, so the updater's success callback
        // sees current state each time the page returns to the foreground.
        ActivityTabBinding updater = inAppUpdater;
        AppUpdateManager appUpdateManager;
        appUpdateManager = (AppUpdateManager)updater.appUpdateManager;
        Task appUpdateInfo;
        appUpdateInfo = appUpdateManager.getAppUpdateInfo();
        InAppUpdateCallback callback;
        callback = new InAppUpdateCallback(updater, 1);
        appUpdateInfo.addOnSuccessListener(callback);

        FragmentAboutBinding currentBinding = this.binding;
        TopAboutView topAboutView = (TopAboutView) currentBinding.topAboutView;
        String appName;
        // For pro users the two strings are joined with one space; for example, app_name "A" and
        // pro "B" give "A B". Other users see app_name alone.
        if(this.isProVersion()) {
            Object[] formatArgs = new Object[]{this.getString(com.huawei.hms.ads.fat.R.string.app_name), this.getString(R.string.pro)};
            String format = "%s %s";
            appName = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
        } else {
            appName = this.getString(com.huawei.hms.ads.fat.R.string.app_name);
        }

        topAboutView.setAppName(appName);
    }

    @Override
    public final void onClick(View view) {
        // Clicks that arrive after the fragment has been detached are ignored, so the
        // requireContext and requireActivity calls below cannot throw.
        if(this.getContext() != null) {
            int viewId = view.getId();
            switch(viewId) {
                case R.id.buttonInstallaRaspController:
                    Context installContext = this.requireContext();
                    (new AppStoreInstaller(installContext)).openStorePage("com.example.raspcontroller");
                    break;
                case R.id.changelogButton:
                    Context changelogContext = this.getContext();
                    ChangelogDialogCreator dialogCreator = new ChangelogDialogCreator(changelogContext);
                    Dialog changelogDialog = dialogCreator.createDialog(true);
                    // createDialog can return null, and then nothing is shown.
                    if(changelogDialog != null) {
                        changelogDialog.show();
                    }
                    break;
                case R.id.contattaButton:
                    Context contactContext = this.requireContext();
                    AlertDialog.Builder builder = new AlertDialog.Builder(contactContext);
                    // The FAQ and contact buttons use the same listener class, told apart by the
                    // integer 0 or 1. Cancel has no listener, so it only closes the dialog.
                    builder.setMessage(R.string.contatta_dialog).setPositiveButton(R.string.faq, new ContactDialogListener(this, 0)).setNeutralButton(R.string.contatta, new ContactDialogListener(this, 1)).setNegativeButton(android.R.string.cancel, null).create().show();
                    break;
                case R.id.traduciButton:
                    Context translateContext = this.getContext();
                    Intent intent = new Intent(translateContext, ActivityTranslatorMain.class);
                    FragmentActivity activity = this.requireActivity();
                    int themeResId = (new ThemeResolver(activity)).getThemeResId();
                    // The current theme's resource id is passed under "res_id_theme", so the
                    // translator activity can use it.
                    intent.putExtra("res_id_theme", themeResId);
                    this.startActivity(intent);
                    break;
                case R.id.verificaButton:
                    FragmentAboutBinding currentBinding = this.binding;
                    Button verifyButton = (Button) currentBinding.verificaButton;
                    // 8 hides the button and 0 shows the progress bar. This happens before the
                    // asynchronous request, so the check cannot be started again while it runs.
                    verifyButton.setVisibility(8);
                    currentBinding = this.binding;
                    ProgressBar verifyProgressBar = currentBinding.verificaProgressbar;
                    verifyProgressBar.setVisibility(0);
                    ActivityTabBinding updater = this.inAppUpdater;
                    AppUpdateManager appUpdateManager;
                    appUpdateManager = (AppUpdateManager)updater.appUpdateManager;
                    Task appUpdateInfo;
                    appUpdateInfo = appUpdateManager.getAppUpdateInfo();
                    InAppUpdateCallback callback;
                    // The success and failure listeners are separate InAppUpdateCallback instances
                    // on the same updater, created with the integers 2 and 3. On resume, 1 is used
                    // and only a success listener is added.
                    callback = new InAppUpdateCallback(updater, 2);
                    appUpdateInfo.addOnSuccessListener(callback);
                    callback = new InAppUpdateCallback(updater, 3);
                    appUpdateInfo.addOnFailureListener(callback);
                    break;
                case R.id.votaButton:
                    Context rateContext = this.requireContext();
                    StoreLinkBuilder storeLink = new AppStoreInstaller(rateContext);
                    // The store page opened is the one for this app's own package, found at run
                    // time instead of written into the code.
                    String packageName = storeLink.context.getPackageName();
                    storeLink.openStorePage(packageName);
                    break;
                default:
            }
        }
    }
}
