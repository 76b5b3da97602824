// Stand-in for Google Sign-In, a sign-in service that is not rebuilt here: no Google account can
// sign in on this device, so every attempt ends with no id token (not signed in).
package signin

import android.app.Activity

object GoogleSignIn {
    fun signIn(activity: Activity, onResult: (idToken: String?) -> Unit) = onResult(null)
}
