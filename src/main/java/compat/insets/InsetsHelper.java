/*
 * Static forwarders to WindowInsets.Builder setters and to the executor form of
 * Context.bindService, so callers reach these framework methods through one class.
 */
package compat.insets;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Insets;
import android.view.WindowInsets;

import java.util.concurrent.Executor;

public final class InsetsHelper {
    public static void setTappableInsets(WindowInsets.Builder builder, Insets value) {
        builder.setTappableElementInsets(value);
    }

    /**
     * Reorders the arguments for bindService(intent, flags, executor, connection) and returns its
     * result, which is true when the bind request is accepted.
     */
    public static boolean bindServiceCompat(Context context, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        return context.bindService(intent, flags, executor, connection);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets value) {
        builder.setSystemWindowInsets(value);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets value) {
        builder.setStableInsets(value);
    }

    public static void setMandatoryGestureInsets(WindowInsets.Builder builder, Insets value) {
        builder.setMandatorySystemGestureInsets(value);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets value) {
        builder.setSystemGestureInsets(value);
    }
}
