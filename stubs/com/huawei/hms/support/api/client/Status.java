// Stand-in for HMS base's com.huawei.hms.support.api.client.Status (not served): a status code
// and message, plus the resolution that the real SDK starts (here the request is started as an
// activity for result, which nothing on this machine answers).
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;

public class Status {
    private final int statusCode;
    private final String statusMessage;
    private final Intent resolution;

    public Status(int statusCode, String statusMessage, Intent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        if (resolution != null) activity.startActivityForResult(resolution, requestCode);
    }
}
