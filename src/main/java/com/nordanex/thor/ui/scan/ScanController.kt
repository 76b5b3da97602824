/*
 * Hosts the scan screen in a Conductor controller and sends a scanned or typed code to the
 * charger's start screen. Camera access counts as granted either when the permission result says
 * so or when the system already reports it granted. The result callback writes to a Compose state,
 * so the screen recomposes as soon as the user answers the permission request.
 */
package com.nordanex.thor.ui.scan

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Controller
import com.nordanex.thor.base.BaseComposeController
import com.nordanex.thor.ui.ScreenNavigator
import javax.inject.Inject

/** Scans a charger's code with the camera, or takes it typed; the code opens the charger's start screen. */
class ScanController : BaseComposeController() {

    @Inject
    lateinit var screenNavigator: ScreenNavigator

    /**
     * Set only by the permission result. It is read together with the system check, so a grant
     * made earlier is seen even while this is false.
     */
    private val cameraPermissionEnabled = mutableStateOf(false)

    @Composable
    override fun ComposeContent(navigateUp: () -> Unit, navigateTo: (Controller) -> Unit) {
        // Blank codes are ignored, and other codes are trimmed before navigating.
        ScanScreen(
            cameraPermissionEnabled = cameraPermissionEnabled.value ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED,
            localisationService = localisationService,
            onScanSuccess = { code -> if (code.isNotBlank()) screenNavigator.goToStartCharging(code.trim()) },
            onEnableCamera = { requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST) },
            disableTorchIfActive = false
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is checked, because only one permission is requested. An empty
        // result array counts as denied.
        if (requestCode == CAMERA_REQUEST) cameraPermissionEnabled.value = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
    }

    private companion object {
        /**
         * Matches the request code passed in onEnableCamera; results with any other code are
         * ignored.
         */
        const val CAMERA_REQUEST = 2
    }
}
