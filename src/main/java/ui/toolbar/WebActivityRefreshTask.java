/*
 * Calls b() on the held BaseWebActivity when run, so that the call can be posted or scheduled.
 */
package ui.toolbar;

import com.huawei.opendevice.open.BaseWebActivity;

public final class WebActivityRefreshTask implements Runnable {

    public final BaseWebActivity activity;

    public WebActivityRefreshTask(BaseWebActivity baseWebActivity) {
        this.activity = baseWebActivity;
    }

    @Override
    public final void run() {
        this.activity.b();
    }
}
