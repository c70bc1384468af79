/*
 * Bundles an ApiCallback, a text value and an extra object so that run() can pass them to one of
 * four static handlers chosen by index. It casts owner and extra to that handler's types only at
 * run time.
 */
package com.welvetro.access.activities;

import com.welvetro.access.model.provisioning.ProvisioningModel;

import unnamed.ApiCallback;

public final class StringArgRunnable implements Runnable {
    public final int index;
    public final ApiCallback owner;
    public final String text;
    public final Object extra;

    public StringArgRunnable(ApiCallback owner, String str, Object obj, int i) {
        this.index = i;
        this.owner = owner;
        this.text = str;
        this.extra = obj;
    }

    /**
     * This overload serves cases 1 and 2, whose extra is itself an ApiCallback. Java picks it over
     * the Object overload when two ApiCallbacks are passed; here text comes third and index last.
     */
    public StringArgRunnable(ApiCallback n1, ApiCallback n2, String text, int index) {
        this.index = index;
        this.owner = n1;
        this.extra = n2;
        this.text = text;
    }

    @Override
    public final void run() {
        int i = this.index;
        Object extra = this.extra;
        String text = this.text;
        ApiCallback owner = this.owner;
        switch (i) {
            case 0:
                InitialScreenActivity$3.handleSavedZipSuccess((InitialScreenActivity$3) owner, text, (ProvisioningModel) extra);
                return;
            case 1:
                MasterActivity$17.notifyCallback((MasterActivity$17) owner, (ApiCallback) extra, text);
                return;
            case 2:
                MasterActivity$5.notifyCallback((MasterActivity$5) owner, (ApiCallback) extra, text);
                return;
            // Index 3, and any value outside 0 to 2, lands here, so owner must be a
            // ChannelEpgCallback and extra an Integer.
            default:
                ChannelEpgCallback.parseChannelSchedule((ChannelEpgCallback) owner, text, (Integer) extra);
                return;
        }
    }
}
