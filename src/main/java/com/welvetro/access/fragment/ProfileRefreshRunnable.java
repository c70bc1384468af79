/*
 * Starts a profile request in the background. It creates a main-looper handler for results and
 * runs a ProfileRequestTask with selector 2 on a new single-thread executor, which is shut down
 * right after submission.
 */
package com.welvetro.access.fragment;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ProfileRequestTask;

public final class ProfileRefreshRunnable implements Runnable {
    public final ProfileFragment.ProfileSettingsFragment fragment;

    public ProfileRefreshRunnable(ProfileFragment.ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Handler refreshHandler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Selector 2 is the only difference from ProfileReloadRunnable, which passes 1.
        executor.execute(new ProfileRequestTask(this.fragment, refreshHandler, 2));
        executor.shutdown();
    }
}
