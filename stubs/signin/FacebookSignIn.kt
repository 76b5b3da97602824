// Stand-in for Facebook's sign-in SDK, a sign-in service that is not rebuilt here: no Facebook
// account can sign in on this device, so every attempt ends with no access token (not signed in).
package signin

import android.app.Activity

object FacebookSignIn {
    fun signIn(activity: Activity, onResult: (accessToken: String?) -> Unit) = onResult(null)
}
