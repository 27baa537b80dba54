package app.crash

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Forwards coroutine exceptions to Thread.getUncaughtExceptionPreHandler,
 * looked up by reflection on Android 8.0 and 8.1.
 */
class PreHandlerExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    // `this` until the lookup has run, then the cached method or null
    @Volatile
    private var _preHandler: Any? = this

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Build.VERSION.SDK_INT in 26..27) { // Android 8.0 and 8.1
            // Read once so the sentinel check and the cast below see the same value. The sentinel
            // `this` separates "not looked up yet" from a cached null, which means "looked up, not
            // available".
            val cached = _preHandler
            (if (cached !== this) {
                cached as Method?
            } else {
                (try {
                    // Only a public static method is kept, because it is invoked with a null
                    // receiver.
                    Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
                        .takeIf { Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers) }
                } catch (e: Throwable) {
                    // Any lookup failure caches null, so reflection is tried at most once.
                    null
                }).also {
                    // cache result
                    _preHandler = it
                }
            })
                ?.invoke(null)
                ?.let { it as? Thread.UncaughtExceptionHandler }
                ?.uncaughtException(Thread.currentThread(), exception)
        }
    }
}
