/*
 * Stand-in for the native (JNI) library behind it.lannono.androidutilsx.jni.AndroidUtilsNativeLib,
 * which is not available here. It decodes nothing: each hidden string comes back as an opaque
 * token (the method's own name) and each hidden number as 0, so the checks built on them fail.
 */
package it.lannono.androidutilsx.jni

import android.content.Context

object AndroidUtilsNativeLib {
    @JvmStatic
    fun hty7reFromJNI(context: Context): Int = 0

    @JvmStatic
    fun a9gtewFromJNI(): Long = 0L

    @JvmStatic
    fun b874rdFromJNI(context: Context, flavor: String): Float = 0f

    @JvmStatic
    fun dejcr6FromJNI(context: Context, packageName: String): String? = "dejcr6FromJNI"

    @JvmStatic
    fun j74fijFromJNI(context: Context): String? = "j74fijFromJNI"
}
