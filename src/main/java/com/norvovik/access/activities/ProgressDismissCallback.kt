package com.norvovik.access.activities

import com.norvovik.access.network.APIClient
import android.os.Handler

/**
 * Wraps an optional downstream {@link APIClient.APICallback} so the progress dialog of {@code masterActivity} is
 * dismissed before the downstream callback, on both the success and failure paths. Both paths run on
 * the given {@link Handler}.
 */
class ProgressDismissCallback(
        private val masterActivity: MasterActivity,
        private val handler: Handler,
        private val apiCallback: APIClient.APICallback?
) : APIClient.APICallback {

    override fun onSuccess(response: String?) {
        handler.post(Runnable {
            // The dialog is dismissed first, so the downstream callback never runs with it still
            // showing.
            masterActivity.progressDialog?.dismiss()
            apiCallback?.onSuccess(response)
        })
    }

    override fun onFailure(error: String?, statusCode: Int, url: String?) {
        handler.post(Runnable {
            masterActivity.progressDialog?.dismiss()
            // A null downstream callback still gets the dismissal.
            apiCallback?.onFailure(error, statusCode, url)
        })
    }
}
