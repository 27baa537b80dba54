package app.platform

import app.util.exceptions.SuppressingExceptionHandler
import modernrandom.ModernStrategy
import random.PlatformRandomSource
import random.RandomSource

/**
 * Factory della [RandomSource] corretta per la piattaforma su cui gira il
 * processo, determinata leggendo [android.os.Build.VERSION.SDK_INT] a runtime
 * con riflessione.
 */
@Suppress("SpellCheckingInspection")
open class PlatformFactory : SuppressingExceptionHandler<RandomSource>() {

    object SdkVersion {
        // SDK_INT letto via riflessione; null se non disponibile o non positivo
        @JvmField
        val sdkInt: Int? = run {
            // Reflection keeps this loadable where android.os.Build is absent; any failure yields
            // null instead of throwing.
            val versionClass = runCatching {
                Class.forName("android.os.Build\$VERSION")
            }.getOrNull()
            val raw = runCatching {
                versionClass?.getField("SDK_INT")?.get(null)
            }.getOrNull()
            (raw as? Int).takeIf { it != null && it > 0 }
        }
    }

    final override fun createBackend(): RandomSource {
        // Below SDK 24 the platform source is used; an unknown SDK (null, e.g. off Android) falls
        // through to ModernStrategy.
        return if (SdkVersion.sdkInt != null && SdkVersion.sdkInt!! < 24)
            PlatformRandomSource()
        else
            ModernStrategy()
    }
}
