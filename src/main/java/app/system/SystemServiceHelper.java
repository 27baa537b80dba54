/*
 * Two thin wrappers: one fetches the UserManager service by class and returns it untyped, and the
 * other turns on resource-mismatch detection in a StrictMode thread policy builder.
 */
package app.system;

import android.content.Context;
import android.os.StrictMode;
import android.os.UserManager;

public final class SystemServiceHelper {
    public static Object getUserManager(Context context) {
        return context.getSystemService(UserManager.class);
    }

    public static void detectResourceMismatches(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectResourceMismatches();
    }
}
