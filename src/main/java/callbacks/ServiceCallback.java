/*
 * Passes an API result to BackgroundServices by kind. For kind 23, success hands over the raw
 * response and failure hands over one text built from the error, the status code and the URL.
 */
package callbacks;

import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.network.APIClient;

/**
 * API callbacks of BackgroundServices, chosen by kind: 23 the result of the subscription check
 * (MyApplication.fetchUserData), which schedules the next check.
 */
public final class ServiceCallback implements APIClient.APICallback {

    public final BackgroundServices service;
    public final int kind;

    public ServiceCallback(BackgroundServices service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void onSuccess(String response) {
        switch (kind) {
            case 23:
                service.onSubscriptionChecked(true, response);
                return;
            default:
                // An unknown kind throws on the first result instead of being dropped silently.
                throw new IllegalStateException("ServiceCallback kind " + kind);
        }
    }

    @Override
    public final void onFailure(String error, int statusCode, String url) {
        switch (kind) {
            case 23:
                // For example, error "timeout", code 0 and url "u" give "error=timeout code=0
                // url=u".
                service.onSubscriptionChecked(false, "error=" + error + " code=" + statusCode + " url=" + url);
                return;
            default:
                throw new IllegalStateException("ServiceCallback kind " + kind);
        }
    }
}
