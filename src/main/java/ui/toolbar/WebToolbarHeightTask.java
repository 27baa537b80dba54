/*
 * Sets a toolbar's minimum height for the web activity to the larger of the theme's action bar
 * size in pixels and an anchor view's current height. It mirrors SettingToolbarHeightTask apart
 * from the activity type and the error tag.
 */
package ui.toolbar;

import android.util.TypedValue;
import android.view.View;
import android.widget.Toolbar;

import com.huawei.openalliance.ad.ppskit.kl;
import com.huawei.opendevice.open.BaseWebActivity;

public final class WebToolbarHeightTask implements Runnable {

    public final BaseWebActivity activity;

    public final Toolbar toolbar;

    public final View anchorView;

    public WebToolbarHeightTask(BaseWebActivity baseWebActivity, View view, Toolbar toolbar) {
        this.activity = baseWebActivity;
        this.anchorView = view;
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        BaseWebActivity baseWebActivity = this.activity;
        try {
            TypedValue typedValue = new TypedValue();
            int actionBarHeight = baseWebActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true) ? TypedValue.complexToDimensionPixelSize(typedValue.data, baseWebActivity.getResources().getDisplayMetrics()) : 0;
            int max = Math.max(this.anchorView.getHeight(), actionBarHeight);
            // The height is set only when positive, so 0 from both sources leaves the toolbar
            // unchanged.
            if (max > 0) {
                this.toolbar.setMinimumHeight(max);
            }
        } catch (Throwable e) {
            // Any Throwable during the lookup or the set is caught here, so nothing reaches
            // whoever runs this task.
            kl.c("BaseWebActivity", "set toolBar min height error.");
        }
    }
}
