package com.norvovik.access;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.ProvisioningModel;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.snavigation.SNavigationActivity;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The state first-run provisioning leaves, and waiting for what the user would see.
 */
public class SignInSteps {

    /**
     * The device provisioned for a location of the stand-in, stored as InitialScreenActivity stores it.
     */
    public static void provision(Backend backend, String locationId) throws IOException {
        String answer = SignedIn.post(backend, "/api/v1/control/provisioning", null, "device_id=" + TvDevice.DEVICE_ID + "&init_id=" + locationId);
        AppPreferences.saveProvision(MyApplication.getInstance(), new Gson().fromJson(answer, ProvisioningModel.class));
    }

    /**
     * Lets the app run until the condition holds or the time is up; returns the condition.
     */
    public static boolean until(Host host, BooleanSupplier condition, double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end && host.current() != null)
            host.settle(0.25);
        return condition.getAsBoolean();
    }

    /**
     * The side-navigation home with its rows, on the first focus it gives (WATCH NOW).
     */
    public static boolean onHome(Host host) {
        return host.current() instanceof SNavigationActivity && host.current().getCurrentFocus() != null
                && host.current().getCurrentFocus().getId() == R.id.watch_screen_btn_1;
    }

    /**
     * The requests the stand-in got for the path (query left out), oldest first, with their form fields.
     */
    public static List<Map<String, Object>> requests(Backend backend, String path) throws IOException {
        List<Map<String, Object>> all = new Gson().fromJson(SignedIn.get(backend, "/_stub/requests"), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        all.removeIf(request -> !String.valueOf(request.get("path")).split("\\?")[0].equals(path));
        return all;
    }

    public static String field(Map<String, Object> request, String name) {
        return String.valueOf(((Map<?, ?>) request.get("fields")).get(name));
    }

    /**
     * Stops the stand-in, then ends the screens left open so that none of them polls on into the next test.
     */
    public static void close(Backend backend, Host host) throws InterruptedException {
        backend.close();
        while (host.current() != null) {
            host.current().finish();
            host.settle(0.1);
        }
        // the background checks end with the app, not with the next test's sign-in
        BackgroundServices.stop();
    }

    /**
     * The text of the QR code an image view shows; null while it shows none (a placeholder).
     */
    public static String qr(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
