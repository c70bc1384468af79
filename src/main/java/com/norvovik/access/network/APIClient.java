package com.norvovik.access.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.Constants;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.ProvisioningModel;
import com.norvovik.access.model.style.StyleModel;
import com.norvovik.access.preference.AppPreferences;

import java.io.StringReader;
import java.util.HashMap;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import unnamed.ApiService;

/**
 * Builds the Retrofit clients for the app's servers and runs their calls, answering on the main
 * thread. A failed connection is tried again up to MAX_ATTEMPTS times; each retry is broadcast as
 * "UpdateRetryCount".
 */
public class APIClient {

    /**
     * The system property that points every server of the app at another host, such as a
     * stand-in backend on this machine.
     */
    public static final String BACKEND_PROPERTY = "access.backend";
    private static final int MAX_ATTEMPTS = 3;
    private static final long RETRY_DELAY = 2000;

    /**
     * The call sent last, until it is answered; cancelAPIRequest cancels it.
     */
    private static Call<String> pendingCall;

    public interface APICallback {
        void onSuccess(String response);

        /**
         * A callback that only handles the answer leaves the failure to the error log.
         */
        default void onFailure(String error, int statusCode, String url) {
            ExceptionHandler.recordException("API failed. error=" + error + " apiCode=" + statusCode + " URL=" + url);
        }
    }

    public interface StyleCallback {
        void onSuccess();

        /**
         * Told that the style request is tried again (the retry's number); nothing to do by default.
         */
        default void onRetry(int retryCount) {
        }
    }

    /**
     * Cancels the call sent last if it is still waiting for its answer, as before a new search or
     * catch-up request replaces it. A cancelled call is not tried again.
     */
    public static synchronized void cancelAPIRequest() {
        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
    }

    private static synchronized void setPendingCall(Call<String> call) {
        pendingCall = call;
    }

    private static synchronized void clearPendingCall(Call<String> call) {
        if (pendingCall == call)
            pendingCall = null;
    }

    /**
     * The control server of the provisioned location.
     */
    public static Retrofit getClient() {
        return getClient(AppPreferences.loadProvision(MyApplication.getInstance()).getControl());
    }

    public static Retrofit getClient(String baseUrl) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend != null && !backend.isEmpty()) {
            HttpUrl target = HttpUrl.get(backend);
            baseUrl = HttpUrl.get(baseUrl).newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
        }
        if (!baseUrl.endsWith("/"))
            baseUrl = baseUrl + "/";
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }

    public static void callAPI(Activity activity, Call<String> call, APICallback callback) {
        enqueue(call, callback, 1);
    }

    private static void enqueue(Call<String> call, APICallback callback, int attempt) {
        setPendingCall(call);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                clearPendingCall(call);
                String url = call.request().url().toString();
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    String error = response.message();
                    try {
                        JsonObject body = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
                        error = new WrapperError(body.get("status_code").getAsString(), body.get("message").getAsString()).getMessage();
                    } catch (Exception e) {
                        ExceptionHandler.recordException(e);
                    }
                    callback.onFailure(error, response.code(), url);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (attempt < MAX_ATTEMPTS && !call.isCanceled()) {
                    MyApplication.getInstance().sendBroadcast(new Intent("UpdateRetryCount")
                            .putExtra("RetryCount", attempt + 1).setPackage(MyApplication.getInstance().getPackageName()));
                    new Handler(Looper.getMainLooper()).postDelayed(() -> retry(call, callback, attempt + 1), RETRY_DELAY);
                } else {
                    clearPendingCall(call);
                    callback.onFailure(String.valueOf(t.getMessage()), 0, call.request().url().toString());
                }
            }
        });
    }

    private static synchronized void retry(Call<String> call, APICallback callback, int attempt) {
        if (call.isCanceled())
            return;
        Call<String> newer = pendingCall == call ? null : pendingCall;
        enqueue(call.clone(), callback, attempt);
        if (newer != null)
            pendingCall = newer;
    }

    /**
     * Loads the style (wireframe) of the provisioned franchise into SplashActivity.mStyleModel and
     * broadcasts Constants.STYLE_DOWNLOADED_ACTION.
     */
    public static void getStyle(Context context, StyleCallback callback) {
        ProvisioningModel provision = AppPreferences.loadProvision(context);
        Call<String> call = getClient(provision.getControl()).create(ApiService.class)
                .getWireframe(AppPreferences.loadToken(context), provision.getRegionId(), provision.getFranchise(), new HashMap<>());
        callAPI(null, call, new APICallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    SplashActivity.mStyleModel = new Gson().fromJson(new StringReader(response), StyleModel.class);
                    context.sendBroadcast(new Intent(Constants.STYLE_DOWNLOADED_ACTION).setPackage(context.getPackageName()));
                    if (callback != null)
                        callback.onSuccess();
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                    onFailure(String.valueOf(e.getMessage()), 0, call.request().url().toString());
                }
            }

            @Override
            public void onFailure(String error, int statusCode, String url) {
                ExceptionHandler.recordException("Wireframe api failed. error=" + error + " apiCode=" + statusCode + " URL=" + url);
                context.sendBroadcast(new Intent(Constants.STYLE_DOWNLOADED_ACTION).putExtra("isFailure", true)
                        .putExtra("error", error).putExtra("api_code", statusCode).putExtra("URL", url)
                        .setPackage(context.getPackageName()));
            }
        });
    }
}
