package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.DisplayMetrics;

import com.norvovik.access.activities.MasterActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The device facts that the app sends to its backend.
 */
public class DeviceInfoHelper {

    /**
     * The build the device's firmware reports (its display id), shown in the settings when it
     * differs from getSystemBuildVersion().
     */
    public String buildVersion = Build.DISPLAY == null ? "" : Build.DISPLAY;
    /**
     * The device's own code name, shown in the settings when it differs from the device id.
     */
    public String deviceCode = Build.DEVICE == null ? "" : Build.DEVICE;

    /**
     * The Android build id of the system.
     */
    public static String getSystemBuildVersion() {
        return Build.ID == null ? "" : Build.ID;
    }

    /**
     * The hardware (machine) the device is built on.
     */
    public String getMachineId() {
        return Build.HARDWARE;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public String getDeviceId() {
        return MasterActivity.getDeviceID();
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            return "ethernet";
        return "wifi";
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The screen in pixels, as "1920x1080".
     */
    public String getDeviceSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public String getFirmware() {
        return Build.DISPLAY;
    }

    /**
     * The wired, else the wireless interface's hardware address; Android hides it from apps on
     * newer versions, where the placeholder 02:00:00:00:00:00 stands.
     */
    public String getMacAddress() {
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                File file = new File("/sys/class/net/" + name + "/address");
                if (file.canRead()) {
                    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                        String address = reader.readLine();
                        if (address != null && !address.trim().isEmpty())
                            return address.trim().toUpperCase();
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return "02:00:00:00:00:00";
    }
}
