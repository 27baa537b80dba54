/*
 * Raises a toolbar's minimum height to the larger of the theme's action bar size and an anchor
 * view's current height.
 */
package ui.toolbar;

import android.util.TypedValue;
import android.view.View;
import android.widget.Toolbar;

import com.huawei.openalliance.ad.ppskit.kl;
import com.huawei.opendevice.open.BaseSettingActivity;

public final class SettingToolbarHeightTask implements Runnable {

    public final BaseSettingActivity activity;

    public final Toolbar toolbar;

    public final View anchorView;

    public SettingToolbarHeightTask(BaseSettingActivity baseSettingActivity, View view, Toolbar toolbar) {
        this.activity = baseSettingActivity;
        this.anchorView = view;
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        BaseSettingActivity baseSettingActivity = this.activity;
        try {
            TypedValue typedValue = new TypedValue();
            // If the theme does not resolve actionBarSize the theme value counts as 0; otherwise
            // it is converted to pixels, for example 56dp at density 3 gives 168.
            int actionBarHeight = baseSettingActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true) ? TypedValue.complexToDimensionPixelSize(typedValue.data, baseSettingActivity.getResources().getDisplayMetrics()) : 0;
            int max = Math.max(this.anchorView.getHeight(), actionBarHeight);
            // A view not yet laid out reports height 0, so with no theme value the toolbar is left
            // as it is; an anchor of 150 px and a theme size of 168 px set 168.
            if (max > 0) {
                this.toolbar.setMinimumHeight(max);
            }
        } catch (Throwable e) {
            // Any Throwable, Errors included, ends up here, before setMinimumHeight has run, so
            // the height stays as it was.
            kl.c("BaseSettingActivity", "set toolBar min height error.");
        }
    }
}
