// Stand-in for the operator's own sign-in service (the custom federation's OpenID page, which the
// app opens at the link the backend gives), a sign-in service that is not rebuilt here: no account
// can sign in on this device, so every attempt ends with no authorization code (not signed in).
package signin

import android.app.Activity

object FederationSignIn {
    fun signIn(activity: Activity, link: String, onResult: (code: String?, state: String?) -> Unit) = onResult(null, null)
}
