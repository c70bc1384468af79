package com.norvovik.access.activities

import com.norvovik.access.network.APIClient
import android.os.Handler
import com.norvovik.access.R

/**
 * On success, sends the user back to the login screen on the handler's thread. Failures are ignored.
 */
class RedirectLoginCallback(private val handler: Handler) : APIClient.APICallback {

    override fun onSuccess(response: String?) {
        // The response body is never read: any success redirects, and posting keeps the navigation
        // on the handler's thread.
        handler.post { redirectToLogin() }
    }

    override fun onFailure(error: String?, statusCode: Int, url: String?) {
        // Failures are ignored.
    }

    companion object {
        @JvmStatic
        fun redirectToLogin() {
            MasterActivity.moveToLogin(R.string.redirecting_login)
        }
    }
}
