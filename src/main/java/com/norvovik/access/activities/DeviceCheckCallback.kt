package com.norvovik.access.activities

import com.norvovik.access.network.APIClient
import android.content.Intent
import android.os.Handler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvovik.access.R
import com.norvovik.access.model.device.MyDeviceModelData
import com.norvovik.access.model.device.MyProfileModel
import com.norvovik.access.preference.AppPreferences
import com.norvovik.access.comman.ExceptionHandler
import java.io.StringReader

/**
 * The profile API call used to read the user's device list and check the device limit. On success it
 * saves each user datum (or broadcasts the max-device message when an account is locked), fills
 * {@code MasterActivity.myDeviceList}, and reports the active device count and whether this device is
 * listed.
 *
 * {@link MasterActivity.DEVICE_CALLBACK} may be null, so the final notification is null-guarded.
 */
class DeviceCheckCallback(
        private val masterActivity: MasterActivity,
        private val isCheckDevicePrefix: Boolean,
        private val deviceCallback: MasterActivity.DEVICE_CALLBACK?,
        private val handler: Handler
) : APIClient.APICallback {

    override fun onSuccess(response: String?) {
        try {
            val model = Gson().fromJson(StringReader(response), TypeToken.get(MyProfileModel::class.java))
            var i: Int
            var j: Int
            var k: Int
            // The list is replaced before parsing, so a locked account or a parse error leaves it
            // empty or partly filled.
            MasterActivity.myDeviceList = ArrayList<MyDeviceModelData>()
            var userDatums: List<MyProfileModel.UserDatum?>?
            i = 0
            // The break below stops this loop after the first entry whose userData is non-null;
            // later entries are ignored.
            while (i < model.responseObject.size) {
                userDatums = model.responseObject[i].userData
                if (userDatums == null) {
                    i++
                    continue
                }
                j = 0
                while (j < userDatums.size) {
                    val userDatum: MyProfileModel.UserDatum? = userDatums[j]
                    // A lock returns before the device list is built and before
                    // checkForDeviceLimit. Datums earlier in the list stay saved.
                    if (userDatum!!.accountLock) {
                        masterActivity.sendBroadcast(Intent("com.welvetro.access.maxDeviceReach").putExtra("msg", masterActivity.getString(R.string.max_device_reach_txt)).setPackage(masterActivity.packageName))
                        return
                    } else {
                        AppPreferences.setUserData(masterActivity.activity, userDatum)
                    }
                    j++
                }
                break
            }
            var count = 0
            var deviceMatch = false
            var deviceDatums: List<MyDeviceModelData?>?
            j = 0
            // As above, only the first entry with non-null deviceData is read.
            while (j < model.responseObject.size) {
                deviceDatums = model.responseObject[j].deviceData
                if (deviceDatums == null) {
                    j++
                    continue
                }
                // Example: with devices [A, this device, B] and prefix checking off, A and this
                // device are listed, while B is neither listed nor counted.
                k = 0
                while (k < deviceDatums.size) {
                    val deviceDatum: MyDeviceModelData? = deviceDatums[k]
                    // Taken while this device has not been matched yet, or when the id has the
                    // STARVISION. prefix and prefix checking is on.
                    if (deviceDatum!!.deviceId.contains("STARVISION.") && isCheckDevicePrefix
                            || !deviceMatch) {
                        if (deviceDatum.deviceId.equals(MasterActivity.getDeviceID(), ignoreCase = true)) {
                            deviceMatch = true
                        }
                        if (deviceDatum.deviceActive) {
                            count++
                        }
                        MasterActivity.myDeviceList.add(deviceDatum)
                    }
                    k++
                }
                break
            }
            // count covers only active devices that made it into myDeviceList.
            if (deviceCallback != null) handler.post(Runnable { deviceCallback.checkForDeviceLimit(count, deviceMatch) })
        } catch (e: Exception) {
            ExceptionHandler.recordException(e)
        }
    }

    override fun onFailure(error: String?, statusCode: Int, url: String?) {
        // Failures are ignored.
    }
}
