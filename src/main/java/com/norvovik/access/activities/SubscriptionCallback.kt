package com.norvovik.access.activities

import com.norvovik.access.network.APIClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvovik.access.model.subscription.SubscriptionModel
import com.norvovik.access.preference.AppPreferences
import com.norvovik.access.comman.ExceptionHandler
import java.io.StringReader

/**
 * Subscription status callback. On success it stores the resolved image CDN and passes the
 * {@code SubscriptionModel} to the supplied {@link MasterActivity.SubscriptionTvLandingAPICallBack} on
 * the UI thread; on a parse error or an API failure it logs the error and passes it on instead.
 */
class SubscriptionCallback(
        private val masterActivity: MasterActivity,
        private val back: MasterActivity.SubscriptionTvLandingAPICallBack
) : APIClient.APICallback {

    override fun onSuccess(response: String?) {
        try {
            val subscriptionModel = Gson().fromJson(StringReader(response), TypeToken.get(SubscriptionModel::class.java))
            // A null model is handled like a parse error, so the caller receives onFailure.
            if (subscriptionModel!=null) {
                // The CDN is stored before the UI post, so back.onSuccess can already read the
                // resolved value.
                AppPreferences.savePrefs(masterActivity.activity,"image_cdn",
                        AppPreferences.resolveCdn(masterActivity.activity,subscriptionModel.image_cdn))
                masterActivity.runOnUiThread(Runnable{

                    back.onSuccess(subscriptionModel)
                })

            } else {
                throw IllegalStateException("Empty subscription response")
            }
        } catch (e: Exception) {
            ExceptionHandler.recordException(e)
            masterActivity.runOnUiThread(Runnable{

                // Parse errors reach the caller as the exception's text, with status code 0 and an
                // empty url.
                back.onFailure(""+e, 0, "")
            })
        }
    }

    override fun onFailure(error: String?, statusCode: Int, url: String?) {

        ExceptionHandler.recordException(Exception("" + error + " url =" + url+" code="+statusCode));
        masterActivity.runOnUiThread(Runnable{
            back.onFailure(""+error, statusCode, url)
        })
    }

}
