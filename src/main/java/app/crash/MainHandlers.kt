/*
 * Creates a Handler for a given Looper whose messages are asynchronous. On Android 9 and later it
 * uses the public factory. Earlier versions use the hidden three-argument constructor, and a plain
 * Handler when that constructor is missing. On first access the object also wraps a main-looper
 * handler in HandlerWrapper, then throws away both the result and any failure.
 */
package app.crash

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

@Suppress("unused")
object MainHandlers {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // A failure while creating the main handler is swallowed
        @Suppress("UNUSED_VARIABLE")
        val mainHandlerBase: ExceptionHandlerBase? = runCatching {
            HandlerWrapper(createMainHandler(Looper.getMainLooper()))
        }.getOrNull()
    }

    @JvmStatic
    fun createMainHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // createAsync is static, so it is invoked reflectively with a null receiver.
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        }
        @Suppress("PrivateApi", "DiscouragedPrivateApi")
        val constructor: Constructor<Handler> = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java, Boolean::class.java
            )
        } catch (e: NoSuchMethodException) {
            // Without the hidden constructor the Handler is synchronous.
            return Handler(looper)
        }
        return constructor.newInstance(
            looper, null, true
        )
    }
}
