package tasks;

import android.os.Handler;

import com.norvovik.access.comman.BackgroundServices;

/**
 * A Runnable that carries a target and a Handler for the results, chosen by kind:
 * 15 the profile fetch of BackgroundServices (its results are posted to the handler).
 */
public final class HandlerTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Handler handler;

    public HandlerTask(int kind, Object target, Handler handler) {
        this.kind = kind;
        this.target = target;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 15:
                ((BackgroundServices) target).getProfile(handler);
                return;
            default:
                throw new IllegalStateException("HandlerTask kind " + kind);
        }
    }
}
