/*
 * Links a secondary exception to a primary one as suppressed: on KitKat or later, or when the SDK
 * level cannot be read through reflection, Throwable.addSuppressed is called directly, and on
 * older levels the call goes to ExceptionHandlerBase instead.
 */
package app.util.exceptions

import android.os.Build
import platform.ExceptionHandlerBase

open class SuppressingExceptionHandler : ExceptionHandlerBase() {
    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if(SdkVersion.SDK_INT == null || SdkVersion.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    object SdkVersion {
        // SDK level read through reflection; null when it cannot be read or is not positive
        val SDK_INT: Int? = (try {
            Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT")
                    .get(null) as? Int
        } catch(ignored: Throwable) {
            null
        })?.takeIf { it > 0 }
    }
}
