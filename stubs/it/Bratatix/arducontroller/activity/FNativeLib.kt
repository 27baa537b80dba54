/*
 * Stand-in for the native library "f-native-lib" (ActivityBilling.hppkFromJNI, the hidden Huawei
 * IAP public key), which is not available here. It decodes nothing: the hidden string comes back as
 * an opaque token, the method's own name, so no purchase signature verifies against it.
 */
package it.Bratatix.arducontroller.activity

object FNativeLib {
    @JvmStatic
    fun hppkFromJNI(): String = "hppkFromJNI"
}
