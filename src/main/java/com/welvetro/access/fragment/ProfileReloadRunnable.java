/*
 * Starts a profile request off the UI thread. It runs a ProfileRequestTask with selector 1 and a
 * main-looper handler on a new single-thread executor. The executor is shut down right away, so
 * its thread ends once the task finishes.
 */
package com.welvetro.access.fragment;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ProfileRequestTask;

public final class ProfileReloadRunnable implements Runnable {
    public final ProfileFragment.ProfileSettingsFragment fragment;

    public ProfileReloadRunnable(ProfileFragment.ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Handler refreshHandler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Selector 1 is the only difference from ProfileRefreshRunnable, which passes 2.
        executor.execute(new ProfileRequestTask(this.fragment, refreshHandler, 1));
        executor.shutdown();
    }
}
