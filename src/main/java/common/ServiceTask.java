package common;

import com.norvovik.access.comman.BackgroundServices;

/**
 * The periodic checks of BackgroundServices as Runnables, chosen by kind: 0 the EPG-version check
 * run at once (on its own executor), 1 the same check run by the scheduler, 2 the subscription
 * check, 3 the profile check. Each check schedules its next run itself.
 */
public final class ServiceTask implements Runnable {

    public final BackgroundServices service;
    public final int kind;

    public ServiceTask(BackgroundServices service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            case 1:
                service.checkEPGVersion();
                return;
            case 2:
                service.checkSubscription();
                return;
            case 3:
                service.fetchProfile();
                return;
            default:
                throw new IllegalStateException("ServiceTask kind " + kind);
        }
    }
}
