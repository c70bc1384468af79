package com.norvovik.access.activities

import com.norvovik.access.network.APIClient
import android.os.Handler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvovik.access.R
import com.norvovik.access.model.ProvisioningModel
import com.norvovik.access.preference.AppPreferences
import com.norvovik.access.comman.ExceptionHandler
import java.io.StringReader

/**
 * Handles the provisioning response: the parsed {@link ProvisioningModel} is saved, then either its
 * init message is shown and the activity finished (init_status "fail"), or the response is passed on
 * to the retry callback. On failure the error message is shown to the user.
 */
class ProvisioningCallback(
        private val masterActivity: MasterActivity,
        private val mainHandler: Handler,
        private val retryCallback: APIClient.APICallback?
) : APIClient.APICallback {

    override fun onSuccess(response: String?) {
        try {
            val provisioningModel = Gson().fromJson(StringReader(response), TypeToken.get(ProvisioningModel::class.java))
            // The model is saved before the status check, so a failed provisioning is stored too.
            AppPreferences.saveProvision(masterActivity.applicationContext, provisioningModel)

            // A null model or init_status throws here and is only logged, so neither branch posts
            // anything.
            if (provisioningModel!!.init_status!!.equals("fail", ignoreCase = true)) {
                mainHandler.post(Runnable {
                    // Falls back to a generic message when the server sent no init message.
                    val initMessage = provisioningModel.initMessage
                    val message = if (initMessage.isEmpty()) masterActivity.getString(R.string.something_went_wrong_txt) else initMessage
                    masterActivity.showMessageToUser(message)
                    masterActivity.finish()
                })
            } else {
                mainHandler.post(Runnable {
                    // The retry callback gets the raw response string, not the parsed model.
                    retryCallback?.onSuccess(response) // retried call
                    MasterActivity.onRetryComplete(masterActivity)
                })
            }
        } catch (e: Exception) {
            // Parse errors are only logged; unlike onFailure, the user sees no message.
            ExceptionHandler.recordException(e)
        }
    }

    override fun onFailure(error: String?, statusCode: Int, url: String?) {
        mainHandler.post(Runnable {
            masterActivity.showMessageToUser(error)
        })
    }
}
