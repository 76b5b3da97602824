package com.nordanex.thor.gps

import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.reactivex.Observable

/** Asks the system for a permission where it is not granted yet, and tells whether it is granted now. */
class RxPermissionAdapter(private val activity: AppCompatActivity) {
    /**
     * Emits the state at subscription only. When the permission is not granted, it emits false and
     * opens the system dialog. The user's answer goes to the activity's permission callback under
     * REQUEST_CODE, not to this stream.
     */
    fun request(permission: String): Observable<Boolean> = Observable.fromCallable {
        (ContextCompat.checkSelfPermission(activity, permission) == PERMISSION_GRANTED).also { granted ->
            if (!granted) ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)
        }
    }

    private companion object {
        const val REQUEST_CODE = 7001
    }
}
