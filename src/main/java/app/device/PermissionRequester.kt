/*
 * Checks the Bluetooth runtime permissions and, if any are missing, requests them through a
 * launcher registered with the fragment. A stored callback runs only when every permission is
 * granted.
 */
package app.device

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Helper per richiedere ed accertarsi dei permessi Bluetooth richiesti a runtime.
 * Va istanziato nella fase di inizializzazione del Fragment.
 */
class PermissionRequester(val fragment: Fragment) {

    var onGranted: (() -> Unit)? = null

    /**
     * If the user denies any permission, the callback is not run and nothing else happens.
     */
    val permissionLauncher =
        fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val allGranted = permissions.all { it.value }
            if (allGranted) {
                onGranted?.invoke()
            }
        }

    fun ensureBluetoothPermissions(onGranted: () -> Unit) {
        this.onGranted = onGranted
        // Below Android 12 these are not runtime permissions, so the callback runs at once; from
        // 12 on it runs at once only if both are already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val permissions = arrayOf(
                Manifest.permission.BLUETOOTH_CONNECT,   // Android 12
                Manifest.permission.BLUETOOTH_SCAN       // Android 12
            )
            val allGranted = permissions.all {
                ContextCompat.checkSelfPermission(fragment.requireContext(), it) == PackageManager.PERMISSION_GRANTED
            }
            if (!allGranted) {
                permissionLauncher.launch(permissions)
            } else {
                this.onGranted?.invoke()
            }
        } else {
            onGranted()
        }
    }
}
