/*
 * Stand-in for the native (JNI) library behind it.lannono.androidutilsx.jni.StringNativeLib,
 * which is not available here. It decodes nothing: the hidden string comes back as an opaque
 * token, the method's own name.
 */
package it.lannono.androidutilsx.jni

object StringNativeLib {
    @JvmStatic
    fun str347951FromJNI(): String = "str347951FromJNI"
}
